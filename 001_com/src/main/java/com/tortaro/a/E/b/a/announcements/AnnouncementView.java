/*
 * Announcement list panel. It builds an AnnouncementsView list from registry data filtered by
 * company and search text, keeps the scroll position across rebuilds, and shows the unread count
 * as a badge on a collapsible section. Construction marks the registry read-only, registers the
 * view, refreshes it and asks the database for announcements. Each setup rebuilds the list and
 * then requests a portal refresh. The registry's read-only and refresh-required flags, which
 * AnnouncementOpenThread also sets, decide whether unread rows are marked visible and which flag
 * setup clears.
 */
package com.tortaro.a.E.b.a.announcements;

import com.tortaro.anywherepad.announcement.AnnouncementEvent;
import com.tortaro.anywherepad.announcement.AnnouncementRegistry;
import com.tortaro.anywherepad.announcement.event2.AnnouncementRefreshEvent;
import com.tortaro.anywherepad.announcement.model.Announcement;
import com.tortaro.anywherepad.announcement.model.AnnouncementFile;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.dialog.LegacyCallback;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.meetingcalendar.WorkspaceAwarePanel;
import com.tortaro.meetingcalendar.company.CompanyFilter;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.section.CollapsibleSection;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.widgets.Composite;

public class AnnouncementView extends WorkspaceAwarePanel<FilterMode, AnnouncementFilterBase, List<Announcement>, AnnouncementsView>
    implements LegacyCallback {

  /**
   * Section whose badge shows the unread count; it stays null until setListener is called, and
   * notifyListener does nothing while it is null.
   */
  private CollapsibleSection listener;
  /**
   * Each entry is refreshed after the base refresh in refresh().
   */
  private List<Refreshable> refreshables = new ArrayList<Refreshable>();
  /**
   * createList reads this field each time it builds a list, so a list built before
   * setItemSelectListener runs gets whatever listener was set at that time.
   */
  private ItemSelectListener<AnnouncementFile> selectListener;

  public AnnouncementView(Composite parent, int style) {
    super(parent, style);
    // The first setup after construction sees this flag, clears it, and leaves refresh-required
    // untouched.
    AnnouncementRegistry.setReadOnly(true);
    Application.registerView(com.tortaro.anywherepad.announcement.model2.AnnouncementsView.class, this);
    refresh();
    Application.raiseEvent(Events.newDatabaseEvent(AnnouncementEvent.GET_ANNOUNCEMENTS_FROM_DB, new EventData()).build());
  }

  @Override
  public void addTabs() {
    // Do nothing
  }

  @Override
  protected void setup() {
    // Redraw stays off while the list is rebuilt and scrolled, and is turned back on before the
    // portal event is raised.
    canvas.setRedraw(false);
    AnnouncementsView view = getPreMeetingList();
    if (view != null) {
      view.setColumnWidth(getViewportWidth());
      // While refresh-required is set, for example after AnnouncementOpenThread has opened a file,
      // unread rows are not marked visible.
      if (!AnnouncementRegistry.isRefreshRequired()) {
        view.markUnreadVisible();
      }
    }

    restoreScroll();
    
    // Exactly one flag is cleared per setup: read-only on the first setup after construction,
    // refresh-required on later ones.
    if (AnnouncementRegistry.isReadOnly()) {
      AnnouncementRegistry.setReadOnly(false);
    } else {
      AnnouncementRegistry.setRefreshRequired(false);
    }

    canvas.setRedraw(true);
    // Every setup requests a portal fetch, and it does so after the local list has been rebuilt.
    Application.raiseEvent(Events.newNetworkEvent(AnnouncementEvent.GET_ANNOUNCEMENTS_FROM_PORTAL,
        new AnnouncementRefreshEvent(true)).build());
    SwtUtils.focusWidget(canvas);
  }

  public void restoreScroll() {
    this.restoreScrollPosition(true);
  }

  public void restoreScrollPosition(boolean skipAnimation) {
    // The location is captured before refreshView replaces the list. With false the view goes back
    // to the top at (0, 0).
    final Point savedPos = (skipAnimation ? canvas.getViewport().getViewLocation() : new Point(0, 0));
    refreshView(true, true);
    canvas.scrollTo(savedPos.x, savedPos.y);
  }

  public void scrollToItem(String aDocId) {
    final int index = getPreMeetingList().getRowY(aDocId);
    // getRowY returns -1 for a document id that is not in the list, and in that case the view does
    // not scroll.
    if (index == -1) return;
    canvas.scrollToY(index);
  }

  public void setListener(CollapsibleSection aListener) {
    this.listener = aListener;
    notifyListener();
  }

  
  @Override
  public void search(FilterMode category, String filterText) {
    super.search(category, filterText);
    // The badge is updated only while the panel is visible.
    if (isVisible()) {
      notifyListener();
    }
  }
  
  public void notifyListener() {
    if (listener != null) {
      // The badge shows 0 while the main menu pad is active; otherwise it shows the registry's
      // unread count for the current company.
      listener.setBadgeValue(MainMenuPad.isActive() ? 0 : AnnouncementRegistry.countUnread(getCompany()));
    }
  }
  
  @Override
  public void handle() {
    Application.raiseEvent(
        Events.newDatabaseEvent(AnnouncementEvent.REFRESH_ANNOUNCEMENTS_READ_DATE, new EventData()).build());
  }

  public void setItemSelectListener(ItemSelectListener<AnnouncementFile> aListener) {
    this.selectListener = aListener;
  }

  @Override
  public void onShow() {
    reload(false);
  }

  @Override
  public void onHide() {
    // Do nothing
  }

  public void onReenter() {
  }

  @Override
  public String getTitle() {
    return UiText.ANNOUNCEMENTS_TITLE.getText();
  }

  @Override
  protected void refreshView(boolean keepPosition, boolean canScroll) {
    // Passes null as the company to the registry filter and forwards both flags unchanged.
    showItems(AnnouncementRegistry.filterByCompany(null), keepPosition, canScroll);
  }

  @Override
  protected AnnouncementFilterBase newModel() {
    AnnouncementFilterBase filter = new AnnouncementFilterBase();
    
    // Passing true also matches announcements that have no company, as well as those listing the
    // current company.
    filter.setSortOrder(new CompanyFilter(getCompany(), true));
    filter.setLabel(searchQuery);
    filter.setValue(searchCategory);
    
    return filter;
  }

  @Override
  protected void showData(List<Announcement> tabItemList, boolean keepPosition) {
    // Stores the list in data before showing it. The flags passed to showItems are fixed to true,
    // whatever keepPosition is.
    data = tabItemList;
    showItems(tabItemList, true, true, true);
  }

  @Override
  protected AnnouncementsView createList(FigureCanvas parent, List<Announcement> filteredItemList,
      AnnouncementFilterBase meetingFilter, int page) {
    int width = getViewportWidth();

    // The width is read once at build time, while ViewWidthSupplier lets the list read the current
    // width later.
    AnnouncementsView canvas = new AnnouncementsView(parent, filteredItemList, meetingFilter, new ViewWidthSupplier(this),
        width);
    canvas.addSelectionListener(selectListener);
    return canvas;
  }

  @Override
  protected AnnouncementHeader createSearchToolbar(Composite superParent) {
    return new AnnouncementHeader(superParent, this);
  }

  @Override
  public void refresh() {
    super.refresh();
    for (Refreshable refreshable : this.refreshables) {
      refreshable.refreshUI();
    }
  }

  final int getViewportWidth() {
    if (canvas == null) {
      // Returns -1 before the canvas exists. Otherwise it returns the canvas width minus the
      // scrollbar width; for example, 800 and 16 give 784.
      return -1;
    }
    return canvas.getSize().x - LayoutDimension.SCROLLBAR_WIDTH.getDimension().intValue();
  }
}
