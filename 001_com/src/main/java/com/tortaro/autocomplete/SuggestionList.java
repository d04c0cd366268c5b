/*
 * A popup that shows the presenter's items as rows in a vertically scrolling column, loaded 20 at
 * a time behind a "show more" row. createContent rebuilds everything from presenter.getItems, and
 * appendPage adds one page plus, when items remain, the "show more" row. fitToRows sizes and
 * places the popup from the rows' heights, the visible row count and the room below the anchor
 * point the presenter gives. A key-up filter on the display drives row highlighting and is removed
 * on hide or dispose, and a shell resize refits the list. The presenter must be set before any
 * content is created.
 */
package com.tortaro.autocomplete;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.mouse.MouseListeners;
import com.tortaro.anywherepad.mouse.PopUpHighlighter;
import com.tortaro.anywherepad.ui.button.PopupPanel;
import com.tortaro.anywherepad.ui.navigation.HighlightNavigator;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;

/**
 * Popover that lists suggestions with customizable styling
 * 
 * @param <E> the element type
 */
public class SuggestionList<E> extends PopupPanel {

  /**
   * Number of leading rows that must fit below the anchor for the popup to stay below it.
   */
  private static final int PREVIEW_ROWS = 3;
  private static final int PAGE_SIZE = 20;

  private ScrolledComposite scroller;
  private GridData scrollerData;
  
  /**
   * Parent of all rows; ItemClickListener reads it to map click points.
   */
  Composite content2;
  private int visibleRows;
  
  SuggestionLayout<E> presenter;
  private List<E> items;
  /**
   * Count of pages already appended; the next page starts at item pageIndex * PAGE_SIZE.
   */
  private int pageIndex;

  private HighlightNavigator filter;

  public SuggestionList(Composite parent, int style) {
    super(parent, style);
    final ResizeListener resizeListener = new ResizeListener(this);
    getShell().addControlListener(resizeListener);

    // On dispose, the display filter and the shell listener are removed together.
    addDisposeListener(e -> {
      unregisterFilter();
      getShell().removeControlListener(resizeListener);
    });
  }

  private void unregisterFilter() {
    if (filter != null) {
      filter.reset();
      SwtUtils.getDisplay().removeFilter(SWT.KeyUp, filter);
    }
  }

  private void registerFilter() {
    // The navigator is created once, on the scroller, and reused each time the popup is shown.
    if (filter == null) filter = new HighlightNavigator(scroller);
    SwtUtils.getDisplay().addFilter(SWT.KeyUp, filter);
  }

  public void setPresenter(SuggestionLayout<E> presenter) {
    this.presenter = Objects.requireNonNull(presenter);
  }
  
  /** 
   * Sets the number of rows in the visible area. When not positive, all items
   * are in the visible area.
   */
  public void setVisibleRows(int rowCount) {
    visibleRows = rowCount;
    // The content is rebuilt at once, so the presenter must already be set.
    createContent();
  }

  @Override
  protected void createControls() {
    registerFilter();
    createContent();
  }

  final void fitToRows() {
    // With no rows, the popup and scroller shrink to nothing.
    if ( content2.getChildren().length == 0) {
      setSize(0, 0);
      scroller.setSize(0, 0);
      scroller.setMinSize(0, 0);
      return;
    }
    
    int borderWith = this.getBorderWidth();
    final Point size = content2.computeSize(presenter.getColumnWidth(), SWT.DEFAULT);
    int cachedInitialHeight = size.y;

    // The scroller width leaves out the border on both sides; for example, content width 300 and
    // border 1 give 298.
    scroller.setMinSize(size.x - 2 * borderWith, size.y);
    scrollerData.widthHint = size.x - 2 * borderWith;

    int goodHeight = 0;

    // Example: with 5 visible rows of 30 px each, height ends at 150 and goodHeight at 90, the
    // height of the first three rows.
    if (visibleRows > 0) {
      final Control[] children = content2.getChildren();
      int height = 0;
      int i;
      for (i = 0; i < visibleRows && i < children.length; i++) {
        height += children[i].computeSize(presenter.getColumnWidth(), SWT.DEFAULT).y;
        if (i < PREVIEW_ROWS) {
          goodHeight = height;
        }
      }
      size.y = height;
    }
    
    // The room below the anchor is the shell's client height minus the anchor's y. For example,
    // 600 - 550 = 50, and goodHeight 90 > 50, so the popup moves up.
    int clientHeight = getShell().getClientArea().height - presenter.getSize().y;
    if (goodHeight > clientHeight) {
      // move up
      int minHeight = presenter.getMinSize().y;
      // Above the anchor, the height is capped at getMinSize().y and the top sits at that y minus
      // the height, so the bottom edge lands on it. For example, min y 500 and height 150 put the
      // top at 350.
      size.y = Math.min(minHeight, size.y);
      
      setLocation(presenter.getSize().x, minHeight - size.y);
    } else {
      // keep in place
      size.y = Math.min(clientHeight, size.y);
      
      setLocation(presenter.getSize());
    }

    if (cachedInitialHeight > size.y) {
      // scroller is needed, so make room for the vertical bar
      scroller.setMinWidth(scroller.getMinWidth() - scroller.getVerticalBar().getSize().x);
    }

    // The popup adds the border above and below; the scroller gets the inner size.
    setSize(size.x, size.y + 2 * borderWith);
    scroller.setSize(size.x - 2 * borderWith, size.y);
  }

  // Remove all suggestions and add them again
  public void createContent() {
    // Redraw stays off while rows are disposed and rebuilt, so the list is drawn once at the end.
    setRedraw(false);
    Arrays.stream(content2.getChildren()).forEach(Widget::dispose);
    pack();
    items = presenter.getItems();

    // The old rows are gone, so any highlight the navigator held is cleared.
    if (filter != null) filter.reset();

    pageIndex = 0;
    appendPage();

    Control[] children = content2.getChildren();
    if (children.length > 0) {
      // A synthetic MouseEnter makes the first row's mouse-enter listeners run as if the pointer
      // were over it.
      children[0].notifyListeners(SWT.MouseEnter, new Event());
    }
    
    fitToRows();
    setRedraw(true);
  }

  final void appendPage() {
    int itemCount = items.size();

    // Example with 45 items: page 0 shows items 0 to 19 with "show more", page 1 shows 20 to 39
    // with "show more", and page 2 shows the last 5 without it. A later call returns early because
    // length is 0 or less.
    int start = pageIndex * PAGE_SIZE;
    int length = itemCount - start;
    if (length <= 0) return;
    if (length > PAGE_SIZE) length = PAGE_SIZE;
    // True only when items remain after this page.
    boolean moreItemsAvailable = length < itemCount - start;

    Control[] pageControls = new Control[moreItemsAvailable ? PAGE_SIZE : length];
    for (int i = 0; (i < length) && (i < PAGE_SIZE); ++i) {
      E item = items.get(start + i);
      Composite child = presenter.createView(item, content2);
      pageControls[i] = child;

      GridData data = SwtUiUtils.createGridData(0, 0, true, true);
      child.setLayoutData(data);
      addClickHandler(child, item);
    }

    Control[] widgetChildren = content2.getChildren();
    // These checks enforce the ItemPresenter rule that createView adds exactly one child to
    // content2 and returns that child; a breach throws IllegalStateException.
    if ((widgetChildren.length - start) != pageControls.length)
        throw new IllegalStateException("Only one child should be added on create of suggestion UI.");
    for (int i = 0; i < pageControls.length; i++) {
      if (widgetChildren[start + i] != pageControls[i])
          throw new IllegalStateException("Added component must be the returned component");
    }
    
    // The "show more" row is added after the checks so it is not counted as an item. It is the
    // last child, and ShowMoreListener disposes it before the next page is added.
    if (moreItemsAvailable) {
      Composite container = new Composite(content2, SWT.NONE);
      container.setBackground(Theme.modalBgColor.getColor());
      container.setBackgroundMode(SWT.INHERIT_FORCE);
      container.setLayout(SwtUiUtils.createSpacedGridLayout(1));
      container.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));

      CLabel showMore = new CLabel(container, SWT.NONE);
      showMore.setText(UiText.SHOW_MORE.getText());
      showMore.setForeground(Theme.modalLinkDefaultColor.getColor());
      showMore.setFont(SwtUiUtils.getDefaultFont());
      showMore.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
      showMore.addMouseListener(new ShowMoreListener(this, container));

      PopUpHighlighter highlighter = new PopUpHighlighter(container);
      MouseListeners.addMouseTrackListener(container, highlighter);
    }
    pageIndex++;
  }

  private void addClickHandler(Composite child, E item) {
    MouseListeners.addMouseListener(child, new ItemClickListener(this, child, item));
  }

  @Override
  protected void buildContents(Composite parent) {
    // Vertical scrolling only; the width comes from fitToRows.
    scroller = new ScrolledComposite(parent, SWT.V_SCROLL);
    scroller.setExpandVertical(true);
    scroller.setExpandHorizontal(true);
    scrollerData = SwtUiUtils.createGridData(0, 0, true, true);
    scroller.setLayoutData(scrollerData);

    // The rows are direct children of this scrolled content composite.
    content2 = new Composite(scroller, SWT.NONE);
    GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
    layout.horizontalSpacing = 0;
    content2.setLayout(layout);

    // Set the element to scroll
    scroller.setContent(content2);
  }

  @Override
  protected void initContent(Composite content) {
    GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
    layout.horizontalSpacing = 0;
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    content.setLayout(layout);
  }

  @Override
  protected void onHide() {
    unregisterFilter();
  }

  public boolean hasHighlightedRow() {
    return filter != null && filter.hasSelection();
  }

}
