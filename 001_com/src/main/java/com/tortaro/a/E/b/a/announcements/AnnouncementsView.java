/*
 * Builds the scrolling announcement list on top of PreMeetingList. The constructor keeps only
 * announcements that pass the filter, groups them under date-bucket GroupKeys, hands the groups to
 * the base renderPages and then applies the current width. The base class calls renderRow per
 * group, which adds headers, dividers and AnnouncementDetailPanel rows until maxRows is reached.
 * Each created row is kept in rowsById, which width changes, position lookups and mark-as-read
 * passes later iterate. Attachment clicks on any row come back through SelectionRelay to
 * notifySelect and out to this view's listeners.
 */
package com.tortaro.a.E.b.a.announcements;

import com.tortaro.ui.theme.binder.DrawLabelBinder;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.announcement.AnnouncementRegistry;
import com.tortaro.anywherepad.announcement.model.Announcement;
import com.tortaro.anywherepad.announcement.model.AnnouncementFile;
import com.tortaro.anywherepad.config.DateFormatKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.meetingcalendar.PreMeetingList;
import com.tortaro.ui.gesture.FigureUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;

public class AnnouncementsView
        extends PreMeetingList<GroupKey, Announcement, FilterMode, AnnouncementFilterBase> {
    private final List<Announcement> announcements;
    private final AnnouncementFilterBase filter;
    private final ColumnCountSource columnCountSource;
    protected Map<GroupKey, List<Announcement>> groupsByKey = new HashMap<>();
    protected List<GroupKey> groupKeys = new ArrayList<>();
    protected List<GroupKey> visibleGroupKeys = new ArrayList<>();
    // used for rendering updates
    private final Map<String, AnnouncementDetailPanel> rowsById = new HashMap<>();
    private List<ItemSelectListener<AnnouncementFile>> listeners = new ArrayList<>();

    public AnnouncementsView(FigureCanvas container, List<Announcement> announcements, AnnouncementFilterBase filter,
            ColumnCountSource columnCountSource, int y) {
        super(container);
        this.announcements = announcements;
        this.filter = filter;
        this.columnCountSource = columnCountSource;
        // Grouping fills the collections passed to renderPages, so it must run first.
        addAnnouncements(announcements);
        renderPages(this, visibleGroupKeys, groupKeys, filteredRows, groupsByKey, y);
        setColumnWidth(columnCountSource.getColumnCount());
    }

    protected void addAnnouncements(List<Announcement> allAnnouncements) {
        allAnnouncements.stream()
                .filter(this::matchesFilter)
                .forEach(announcement -> {
                    // Each announcement's publish time picks its date bucket. GroupKey.forTitle
                    // returns the existing key when the bucket text matches, so items in the same
                    // bucket share one group.
                    StringSupplier title = groupTitleFor(DateTimeUtil.fromEpochMillis(announcement.getPublishDt().longValue()));
                    addRowToGroup(groupsByKey, visibleGroupKeys, announcement, GroupKey.forTitle(title));
                    allRows.add(announcement);
                });
    }

    /**
     * Checks the sort order's accepts first, then the text query. A blank query or a null mode
     * accepts the item; otherwise only the chosen field is searched, ignoring case. For example,
     * the query budget in SUBJECT mode matches the subject Q3 Budget review but not a message
     * containing the word.
     */
    private boolean matchesFilter(Announcement importance) {
        if (!filter.getSortOrder().accepts(importance)) {
            return false;
        }
        String query = filter.getLabel();
        FilterMode mode = filter.getValue();
        if (StringUtils.isBlank(query)) {
            return true;
        }
        if(mode!=null){
            switch (mode) {
            case SUBJECT:
                if (StringUtils.containsIgnoreCase(importance.getSubject(), query)) {
                    return true;
                }
                break;
            case MESSAGE:
                if (StringUtils.containsIgnoreCase(importance.getMessage(), query)) {
                    return true;
                }
                break;
            // Matches when any attachment name contains the query.
            case ATTACHMENT_FILENAMES:
                for (AnnouncementFile file : importance.getFiles()) {
                    if (StringUtils.containsIgnoreCase(file.getName(), query)) {
                        return true;
                    }
                }
                break;
            }
            return false;
        } 
        return true;
        
    }

    @Override
    protected boolean renderRow(Figure container, GroupKey group, List<Announcement> rows, List<Announcement> renderedRows) {
        return layoutGroups(container, group, rows, renderedRows);
    }

    /**
     * Renders the group's rows that are not yet in renderedRows. A header precedes the group's
     * first row only when that row is rendered in this pass; if an earlier page already showed it,
     * the remaining rows continue under a divider.
     */
    private boolean layoutGroups(Figure container, GroupKey group, List<Announcement> groupRows, List<Announcement> renderedRows) {
        int colWidth = columnCountSource.getColumnCount();
        boolean newGroup = true;
        for (Announcement importance : groupRows) {
            if (!renderedRows.contains(importance)) {
                if (newGroup) {
                    addGroupHeader(container, group);
                } else {
                    FigureUtils.addDivider(container, scrolledContainer, false);
                }
                // Row width is the supplied width minus the panel margin on both sides.
                addAnnouncementRow(container, importance, colWidth - PANEL_MARGIN_WIDTH * 2, renderedRows);
                addedCount++;
                // Returns false as soon as the shared addedCount reaches maxRows, leaving the rest
                // of the group unrendered; true means the whole group was handled.
                if (addedCount >= maxRows) {
                    return false;
                }
            }
            newGroup=false;
        }
        return true;
    }

    protected void addGroupHeader(Figure container, GroupKey group) {
        Panel rowPanel = super.addPanel(container);
        Label panelLabel = new Label();
        // The header's binder is added to scrolledContainer, and its data source reads the
        // GroupKey title each time it is queried.
        scrolledContainer.add(new DrawLabelBinder().setTarget(panelLabel)
                .setDataSource(group::getTitle)
                .setFont(SwtUiUtils::getDefaultBoldFontAlt)
                .setForeground(Theme.headerLabelColor)
                .build());
        rowPanel.add(panelLabel, FigureUtils.createGridData());
    }

    /**
     * Builds and fills the row, forwards its attachment clicks to this view, registers it for
     * theme refreshes and by id, then records the announcement as rendered.
     */
    protected void addAnnouncementRow(Figure container, Announcement importance, int width, List<Announcement> renderedRows) {
        AnnouncementDetailPanel rowPanel = new AnnouncementDetailPanel(width);
        rowPanel.showAnnouncement(importance);
        rowPanel.addSelectionListener(new SelectionRelay(this));
        addRefreshable(rowPanel);
        rowsById.put(importance.getId(), rowPanel);
        container.add(rowPanel, FigureUtils.createGridData(true, false));
        renderedRows.add(importance);
    }

    @Override
    protected void renderEmptyState(Figure scrollContainer) { 
        addLabel(scrollContainer, UiText.ANNOUNCEMENTS_NO_ANNOUNCEMENTS);
    }

    @Override
    protected void adjustToWidth() {
        // Width changes are skipped while MainMenuPad is not active.
        if (!MainMenuPad.isActive()) {
            return;
        }
        setColumnWidth(columnCountSource.getColumnCount());
    }

    @Override
    protected boolean isFilterChanged(AnnouncementFilterBase selectedGroup) {
        // Always reports a change, so every filter selection is treated as new.
        return true;
    }

    public List<Announcement> getAnnouncements() {
        return announcements;
    }

    /**
     * The supplied value is used as a pixel width; each rendered row gets it minus the margin on
     * both sides.
     */
    public void setColumnWidth(int columnCount) {
        int actualWidth = columnCount - PANEL_MARGIN_WIDTH * 2;
        for (AnnouncementDetailPanel detailPanel : rowsById.values()) {
            detailPanel.setWidth(actualWidth);
        }
    }

    public int getRowY(String id) {
        AnnouncementDetailPanel row = rowsById.get(id);
        if (row != null) {
            return row.getLocation().y;
        }
        // -1 means the id has no rendered row.
        return -1;
    }

    void notifySelect(AnnouncementFile selected) {
        for (ItemSelectListener<AnnouncementFile> listener : listeners) {
            listener.processItemSelect(selected);
        }
    }

    public void addSelectionListener(ItemSelectListener<AnnouncementFile> listener) {
        this.listeners.add(listener);
    }

    /**
     * Marks each rendered unread announcement as read in AnnouncementRegistry and re-shows its
     * row, so the row can take the collapsed Read more layout.
     */
    public void markUnreadVisible() {
        for (String id : rowsById.keySet()) {
            AnnouncementDetailPanel row = rowsById.get(id);
            if (!row.isRead()) {
                AnnouncementRegistry.markRead(id, true);
                row.refreshAnnouncement();
            }
        }
    }

    /**
     * Buckets are tested from narrowest to widest and the first match wins, so an item from today
     * never lands in This week. Older items get month or month-and-year titles whose text is
     * formatted on each call.
     */
    private StringSupplier groupTitleFor(LocalDateTime date) {
        if (DateTimeUtil.isToday(date)) {
            return UiText.ANNOUNCEMENTS_GROUP_TODAY;
        } else if (DateTimeUtil.isYesterday(date)) {
            return UiText.ANNOUNCEMENTS_GROUP_YESTERDAY;
        } else if (DateTimeUtil.isThisWeek(date)) {
            return UiText.ANNOUNCEMENTS_GROUP_THIS_WEEK;
        } else if (DateTimeUtil.isLastWeek(date)) {
            return UiText.ANNOUNCEMENTS_GROUP_LAST_WEEK;
        } else if (DateTimeUtil.isThisYear(date)) {
            return () -> DateFormatKey.MTG_MONTH_FORMAT.format(date);
        } else {
            return () -> DateFormatKey.CALENDAR_MONTH_YEAR_FORMAT.format(date);
        }
    }

    @Override
    protected boolean isAvailable() {
        // Available only once the logged-in user has a positive last sync date for announcements.
        return AppContext.getLoginUser().getAnnouncementsLastSyncDate() > 0;
    }

    @Override
    protected boolean isHeaderEnabled() {
        return true;
    }

}
