/*
 * Builds the rows of a meeting list as draw2d figures on a canvas, filters which meeting sessions
 * are shown, and opens, joins or starts a meeting from a row. Each row goes through createRow,
 * which adds a date header, a details column and, for open meetings, a column with a join label
 * and a role icon. Wrapping labels are collected in sectionRows while rows are built, and
 * adjustToWidth resets their indent later, so installPaintListener must run before any row is
 * added. matchesFilter and isFilterChanged read the shared listPanel criteria. joinOrView and
 * startOrJoin lead to openMeetingWindow or the meeting launcher.
 */
package com.tortaro.calendar.view;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.DateFormatKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.L.widgets.WrappingLabel;
import com.tortaro.anywherepad.conversation.ConversationUtils;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.MeetingStarter;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.ScopeLevel;
import com.tortaro.anywherepad.meeting3.MeetingOccurrence;
import com.tortaro.anywherepad.meeting3.MeetingStore;
import com.tortaro.anywherepad.meeting3.ScheduleFormatterType;
import com.tortaro.anywherepad.schedule.TimeInterval;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.agenda.RecipientGroup;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MeetingChangesPrompt;
import com.tortaro.anywherepad.ui.dialog.MeetingDetailView;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.DeltaIdType;
import com.tortaro.anywherepad.utils.MeetingDownloadException;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.TriState2;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.ui.theme.binder.FlagBinder;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.meetings.MeetingDownloadEvent;
import com.tortaro.meetings.MeetingEventCode;
import com.tortaro.preferences.UserPreference;
import com.tortaro.meetingcalendar.SearchFormatter;
import com.tortaro.meetingcalendar.PreMeetingList;
import com.tortaro.meetingcalendar.SearchCategory2;
import com.tortaro.meetingcalendar.SearchCriteria;
import com.tortaro.figure.click.PopupEditorClickHandler;
import com.tortaro.figure.TooltipController;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.actionitem.figures.GradientLabelFigure;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.ui.theme.CursorFactory;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolTip;

/**
 * Abstract list section: subclasses supply renderEmptyState and onCompositeCreated behaviour and
 * decide which occurrences reach addRow.
 */
public abstract class MeetingSection extends PreMeetingList<MeetingTimeframe, MeetingOccurrence, SearchCategory2, SearchCriteria> {

    /** The live meetings (the DMS's remote meeting list; none offline): in progress and joinable. */
    protected final MeetingStore meetingStore;
    /** The tab's meetings, whose sessions are listed (upcoming, past or by day). */
    protected final MeetingStore source;

    /**
     * Run by runPending just before a meeting detail view replaces the screen; null means nothing
     * to run.
     */
    private Runnable pendingAction;
    /**
     * Labels whose indent is reset on every adjustToWidth, grouped by key; stays null until
     * installPaintListener runs.
     */
    private Map<SectionKey, List<WrappingLabel>> sectionRows;
    private WrappingLabel titleRow;
    private MeetingStarter meetingLauncher;
    /**
     * Result of the last isAvailable check made while adding a label; stays true until
     * addLabel(Figure, StringSupplier) first runs.
     */
    private boolean meetingEnabled = true;

    /**
     * The second argument is null-checked and stored as meetingStore, used for membership and join
     * checks; the third is stored unchecked as source and is what getSource returns.
     */
    public MeetingSection(FigureCanvas canvas, MeetingStore aSource, MeetingStore meetingStore,
                          SearchCriteria listPanel) {
        super(canvas);
        this.meetingStore = Objects.requireNonNull(aSource);
        this.source = meetingStore;
        this.listPanel = listPanel;

        this.meetingLauncher = new MeetingStarter();
    }

    /**
     * Must run before any row is built, since addTitle, addCompanyLabel and addMeetingTypeLabel
     * append to the TITLE list and would fail on a null map.
     */
    protected void installPaintListener() {
        sectionRows = new HashMap<>();
        sectionRows.put(SectionKey.TITLE, new ArrayList<>());
    }

    /**
     * Files a session under today while today falls inside its range, otherwise under its start
     * day; a session from day 1 to day 3 seen on day 2 is listed under day 2, and seen on day 5
     * under day 1.
     */
    protected LocalDate resolveDate(MeetingOccurrence item) {
        LocalDate now = LocalDate.now();
        TimeInterval period = item.getRange();
        LocalDate start = period.getStartLocal().toLocalDate();
        LocalDate end = period.getEndLocal().toLocalDate();

        return (!DateTimeUtil.isBetween(now, start, end)) ? start : now;
    }

    /**
     * Builds the row and records the occurrence in the caller's list, so the caller keeps every
     * item that got a row.
     */
    protected CalendarView addRow(Figure parent, List<MeetingOccurrence> containerForCaching, LocalDate currentDate,
            MeetingOccurrence item, boolean isRemote) {
        CalendarView cv = createRow(parent, currentDate, item, isRemote);
        containerForCaching.add(item);
        return cv;
    }

    /**
     * Registers the row in scrolledContainer and adds it to the parent grid with horizontal fill
     * before filling its header and content panels.
     */
    private CalendarView createRow(Figure parent, LocalDate currentDate, MeetingOccurrence item, boolean isRemote) {
        CalendarView row = new CalendarView();
        scrolledContainer.add(row);
        parent.add(row, FigureUtils.createGridData(true));

        RemoteMeetingDetails meeting = item.getMeeting();
        boolean isMeetingClosed = meeting.isPastRetention();

        addDateHeader(row.getHeaderPanel(), currentDate, isRemote);
        addDetails(row.getContentPanel(), meeting, isMeetingClosed);
        addJoinControls(row.getContentPanel(), item, isMeetingClosed);

        // addDetails must run first: it sets titleRow to this row's title label, which the click
        // handler receives here; listeners attach only once whenReady fires.
        PopupEditorClickHandler eventListener = new PopupEditorClickHandler(row, this, meeting, true, titleRow);
        whenReady(() -> {
            eventListener.addListenersTo(row);
        });

        return row;
    }

    @Override
    protected void addUnreadIndicator(Figure parent, RemoteMeetingDetails data) {
        // The download flag passed on is whether meetingStore holds this meeting's online id, not
        // the meeting's own download state.
        boolean isForDownload = meetingStore.containsMeeting(data.getActualOnlineMeetingId());
        super.addUnreadIndicator(parent, data, isForDownload);
    }

    /**
     * Adds an extra right-aligned column to the content grid holding a join label and a role icon;
     * closed meetings get neither.
     */
    private void addJoinControls(Figure contentPanel, MeetingOccurrence occurrence, boolean isMeetingClosed) {
        if (isMeetingClosed) {
            return;
        }

        RemoteMeetingDetails meeting = occurrence.getMeeting();
        // In progress means the meeting is in meetingStore's subscribed set and the DMS is online.
        boolean inProgress = isVisible(occurrence);

        AccessRole role = null;
        if (SysPar.ENABLE_ADDITIONAL_ACCESS.isEnabled()) {
            boolean isOrganiser = MeetingManager.isOrganiser(meeting);
            boolean hasAdditionalAccess = MeetingManager.hasAdditionalAccess(meeting);
            // A user with additional access is never also treated as an attendee, so the resolver
            // sees at most one of those two roles as true.
            boolean isAttendee = !hasAdditionalAccess && MeetingManager.isAttendee(meeting);

            role = AccessRoleResolver.resolveRole(
                isOrganiser,
                isAttendee,
                hasAdditionalAccess,
                UserPreference.MARK_MEETINGS_PARTICIPANT.isTrue(),
                UserPreference.MARK_MEETINGS_GRANTED_ACCESS.isTrue());
        }

        // The column is created when there is a role, the meeting is not marked for download, or
        // it is in progress; with only the second condition true the panel stays empty but still
        // takes a grid column.
        if (role != null || !meeting.isForDownload() || inProgress) {
            ((GridLayout) contentPanel.getLayoutManager()).numColumns++;

            Panel infoPanel = new Panel();
            GridLayout layout = FigureUtils.createGridLayout();
            layout.marginWidth = INFO_PANEL_MARGIN_WIDTH;
            layout.verticalSpacing = INFO_PANEL_VERTICAL_SPACING;
            infoPanel.setLayoutManager(layout);
            contentPanel.add(infoPanel, new GridData(SWT.RIGHT, SWT.TOP, false, false));

            if (inProgress) {
                GradientLabelFigure inProgressLabel = addButton(infoPanel);
                var flagBinder =
                    new FlagBinder().setEnabled(true).setTarget(inProgressLabel).setDataSource(UiText.MEETING_SCHEDULE_JOIN);
                scrolledContainer.add(flagBinder.build());
                inProgressLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
            }

            if (role != null) {
                ImageFigure roleIcon = new ImageFigure(role.getIcon().getImage());
                infoPanel.add(roleIcon, new GridData(SWT.RIGHT, SWT.TOP, false, false));

                // The tooltip is a native SWT shell widget, so it is disposed along with the
                // canvas rather than with the row figure.
                ToolTip tooltip = new ToolTip(getCanvas().getShell(), SWT.NONE);
                tooltip.setAutoHide(true);
                getCanvas().addDisposeListener(dispose -> {
                    tooltip.dispose();
                });

                new TooltipController(tooltip,
                    role.getHint(),
                    () -> FigureUtils.getAbsoluteScreenLocation(roleIcon, getCanvas())).attachTo(roleIcon);
            }
        }
    }

    @Override
    public void addDateHeader(Figure container, LocalDate currentDate, boolean isRemote) {
        // Suppliers are passed instead of strings so the labels read the year, short month and
        // formatted day when they render.
        StringSupplier year = () -> String.valueOf(currentDate.getYear());
        StringSupplier month = () -> DateTimeUtil.formatMonthShort(currentDate.getMonthValue());
        StringSupplier day = () -> DateFormatKey.MTG_DATE_FORMAT.format(currentDate);

        Panel datePanel = createDatePanel(container);
        addDateLabels(datePanel, day, month, year, isRemote);
    }

    private void addDetails(Figure parent, RemoteMeetingDetails data, boolean isMeetingClosed) {
        Panel infoPanel = new Panel();
        infoPanel.setLayoutManager(FigureUtils.createGridLayout());
        parent.add(infoPanel, FigureUtils.createGridData(true));

        // Three columns in the title line: unread indicator, title label and an optional
        // unread-count badge.
        GridLayout layout = FigureUtils.createGridLayout(3);
        addTitle(infoPanel, data.getDisplayedTitle(), data, layout);

        Panel detailsPanel = new Panel();
        detailsPanel.setLayoutManager(FigureUtils.createGridLayout());
        GridData detailsLayoutData = FigureUtils.createGridData(true);
        // Indents the detail lines by the indicator width plus the grid spacing, so they start
        // under the title text rather than under the unread indicator.
        detailsLayoutData.horizontalIndent = UNREAD_INDICATOR_SIZE + layout.horizontalSpacing;
        infoPanel.add(detailsPanel, detailsLayoutData);

        addScheduleLabel(detailsPanel, data);
        addVenueLabel(detailsPanel, data);
        addCompanyLabel(detailsPanel, data);
        addMeetingTypeLabel(detailsPanel, data);
        addUpdateIndicator(detailsPanel, data, isMeetingClosed);
        addUnpublishedBadge(detailsPanel, data);
    }

    private void addTitle(final Figure parent, final String title, RemoteMeetingDetails data, GridLayout layout) {
        Panel titlePanel = new Panel();
        titlePanel.setLayoutManager(layout);
        GridData titleLayoutData = FigureUtils.createGridData(true);
        titleLayoutData.verticalAlignment = SWT.TOP;

        parent.add(titlePanel, titleLayoutData);
        addUnreadIndicator(titlePanel, data);

        StringSupplier titleText = () -> title;
        // The title wraps to getAvailableWidth and is stored in titleRow for the click handler
        // that createRow builds next.
        titleRow = addSizedLabel(titlePanel,
            titleText,
            this::getAvailableWidth,
            () -> 0,
            BACKGROUND_COLOR_SOURCE,
            2,
            Theme.linkDefaultColor);

        sectionRows.get(SectionKey.TITLE).add(titleRow);

        String onlineMeetingId = data.getActualOnlineMeetingId();
        long unreadCount = ConversationUtils.unreadCount(SubscriptionType.MEETING, onlineMeetingId);
        if (unreadCount > 0) {
            addUnreadBadge(titlePanel, unreadCount);
        }
    }

    private void addScheduleLabel(Figure parent, RemoteMeetingDetails data) {
        addDetailLabel(parent,
            (StringSupplier) () -> ScheduleFormatterType.PREMEETING_FORMATTER.formatAsBlock(data.getMeetingSchedule()));
    }

    private void addVenueLabel(Figure parent, RemoteMeetingDetails data) {
        final String value = data.getVenue();
        if (!StringUtils.isEmpty(value)) {
            addLabel(parent, () -> value, getAvailableWidth());
        }
    }

    private void addCompanyLabel(Figure parent, RemoteMeetingDetails data) {
        // Yields text only for users with access to several companies and meetings whose company
        // text is not precomputed; otherwise null, and then no label is added.
        StringSupplier text = () -> {
            String label = null;
            if (AssigneeService.hasMultipleCompanyAccess() && !data.isCompanyPrecomputed()) {
                label = SearchFormatter.joinSelection(RecipientGroup.resolve(data.getCompanies(), data.getCompanyId()),
                    ScopeLevel.fromCode(data.getCompanyDisplayType()));
            }
            return label;
        };

        // The supplier is evaluated once here to decide whether to add the label and again by the
        // label itself when it renders.
        if (!StringUtils.isEmpty(text.get())) {
            WrappingLabel companyLabel = addSizedLabel(parent, text, (Supplier<Integer>) this::getAvailableWidth, SwtUiUtils::getDefaultFont, Theme.sublabelColor);
            companyLabel.setVerticalInset(3);
            sectionRows.get(SectionKey.TITLE).add(companyLabel);
        }
    }

    private void addMeetingTypeLabel(Figure parent, RemoteMeetingDetails data) {
        StringSupplier text = data::getMeetingTypeBasedOnCurrentAppSetting;
        if (!StringUtils.isEmpty(text.get())) {
            WrappingLabel label = addSizedLabel(parent, text, (Supplier<Integer>) this::getAvailableWidth, SwtUiUtils::getDefaultFont, Theme.sublabelColor);
            sectionRows.get(SectionKey.TITLE).add(label);
        }
    }

    private void addUnpublishedBadge(Figure parent, RemoteMeetingDetails data) {
        // Only a status of exactly "U" gets the unpublished label; a null status is skipped
        // without error.
        if (!"U".equals(data.getStatus())) {
            return;
        }

        addLabel(parent, UiText.MEETING_SCHEDULE_UNPUBLISHED, Theme.documentUnpublishedLabelColor);
    }

    private void addUpdateIndicator(Figure parent, RemoteMeetingDetails data, boolean isMeetingClosed) {
        // An available update takes precedence; the downloaded label shows only for a non-closed
        // meeting that is not marked for download and has files.
        if (data.isForUpdate() && !isMeetingClosed) {
            addLabel(parent, UiText.MEETING_SCHEDULE_UPDATE_AVAILABLE, Theme.contentOrangeTextColor);
        } else if (!data.isForDownload() && !isMeetingClosed && data.hasFiles()) {
            addLabel(parent, DOWNLOADED_EVENT, true);
        }
    }

    /**
     * Applies the listPanel criteria in order (sort-order acceptance, meeting type, unread-only,
     * then search text) and returns false at the first one the meeting fails.
     */
    protected boolean matchesFilter(MeetingOccurrence item) {
        final RemoteMeetingDetails details = item.getMeeting();
        if (!listPanel.getSortOrder().accepts(details)) {
            return false;
        }

        String meetingType = StringUtils.defaultIfEmpty(details.getMeetingTypeCode(), details.getMeetingType());
        String query = listPanel.getQuery();
        // The type passes if the query is the all-meetings filter, or the no-type filter and the
        // meeting has a blank type, or the query equals the type; a meeting with type code "X"
        // passes query "X" and fails query "Y". The type code is used when set, else the type
        // name.
        if (!query.equals(MeetingScheduleScreen.ALL_MEETING_FILTER.get())
            && (!query.equals(MeetingScheduleScreen.NO_MEETING_TYPE_FILTER.get()) || !StringUtils.isBlank(meetingType))
            && !query.equals(meetingType)) {
            return false;
        }

        // When the unread-only toggle is on, meetings with no unread conversation are dropped.
        if (listPanel.isSelectable()) {
            String onlineMeetingId = details.getActualOnlineMeetingId();
            if (!ConversationUtils.hasUnreadConversations(SubscriptionType.MEETING, onlineMeetingId)) {
                return false;
            }
        }

        final SearchCategory2 category = listPanel.getValue();
        final String searchText = listPanel.getSearchText();

        // Blank search text, or no search category, lets the meeting through once the earlier
        // checks have passed.
        if (StringUtils.isBlank(searchText)) {
            return true;
        }

        if (category != null) {
            String fragment = searchText.toLowerCase();
            if (StringUtils.isBlank(fragment)) {
                return true;
            }

            switch (category) {
            case AGENDA:
                for (AgendaItem2 agendaItemData : details.getAgendas()) {
                    String agendaTitle = agendaItemData.getTitle();
                    if (agendaTitle != null && agendaTitle.toLowerCase().contains(fragment)) {
                        return true;
                    }
                }

                return false;
            case PARTICIPANT:
                for (Participant attendee : details.getAttendees()) {
                    String attendeeName = attendee.getName();
                    if (attendeeName != null && attendeeName.toLowerCase().contains(fragment)) {
                        return true;
                    }
                }

                return false;
            // Any category not named in a case is matched against the title; all text matches are
            // case-insensitive substring checks, and a null field never matches.
            case TITLE:
            default:
                String title = details.getTitle();
                return title != null && title.toLowerCase().contains(fragment);
            case VENUE:
                String venue = details.getVenue();
                return venue != null && venue.toLowerCase().contains(fragment);
            }
        }

    return true;
  }

    @Override
    protected void renderEmptyState(Figure emptyOutput) {
        // require specific implementation
    }

    public MeetingStore getSource() {
        return source;
    }

    @Override
    protected void adjustToWidth() {
        // Only the TITLE group exists, and its labels get the full available width as indent; any
        // other key would get 0.
        int totalWidth = getAvailableWidth();
        if (sectionRows == null) {
            return;
        }

        for (Map.Entry<SectionKey, List<WrappingLabel>> entry : sectionRows.entrySet()) {
            int indent = 0;
            switch (entry.getKey()) {
            case TITLE:
                indent = totalWidth;
            default:
                break;
            }

            for (WrappingLabel label : entry.getValue()) {
                label.setIndent(indent);
            }
        }
    }

    /**
     * The category is compared by identity, and the sort order with equals; a change in any one
     * criterion counts as a change.
     */
    @Override
    protected boolean isFilterChanged(SearchCriteria query) {
        return !listPanel.getSortOrder().equals(query.getSortOrder())
            || !StringUtils.equals(listPanel.getQuery(), query.getQuery())
            || !StringUtils.equals(listPanel.getSearchText(), query.getSearchText())
            || listPanel.getValue() != query.getValue()
            || listPanel.isSelectable() != query.isSelectable();
    }

    public boolean belongsTo(RemoteMeetingDetails data) {
        return MeetingScheduleScreen.isSubscribedMeeting(data, meetingStore.getMeetingIdToIdMap());
    }

    /**
     * A meeting is joinable only while it belongs to meetingStore's subscribed set and the DMS is
     * online.
     */
    public boolean isVisible(MeetingOccurrence occurrence) {
        return belongsTo(occurrence.getMeeting()) && !AppContext.isDmsOffline();
    }

    public void removeMeeting(RemoteMeetingDetails data) {
        MeetingManager.joinMeeting(data.getId(), ServerDataUtils.findMeetingById(data.getMeetingId()));
    }

    /**
     * An affirmative offline flag first downloads the meeting info; a negative one opens without
     * downloading and without the conditional flag; any other value opens directly with the
     * conditional flag set.
     */
    public void joinOrView(RemoteMeetingDetails data, TriState2 isViewableOffline, boolean isMultiView) {
        boolean proceed = true;
        boolean isConditional = !isViewableOffline.isNegative();

        if (isViewableOffline.isAffirmative()) {
            try {
                proceed = MeetingManager.retrieveMeetingInfo(data.getId(), true) != null;
            } catch (MeetingDownloadException e) {
                isConditional = false;
                if (data.isForDownload()) {
                    e.showError();
                    proceed = false;
                } else {
                    proceed = e.isOk();
                }
            }
        }

        if (proceed) {
            openMeetingWindow(data, isMultiView, isConditional);
        }
    }

    /**
     * Merges the passed meeting into the cached server copy and opens that cached copy, either
     * through a VIEW_MEETING event for a separate window or as a detail view on the main screen.
     */
    private void openMeetingWindow(RemoteMeetingDetails meeting, boolean isMultiWindow, boolean isViewableOffline) {
        RemoteMeetingDetails cachedMeeting = ServerDataUtils.findMeetingById(meeting.getId());
        MeetingManager.mergeMeeting(meeting, cachedMeeting);

        if (isMultiWindow) {
            final TriState2 viewableOffline = isViewableOffline ? TriState2.CONDITIONAL : TriState2.FALSE;
            Application.raiseEvent(
                Events.newUIEvent(MeetingEventCode.VIEW_MEETING,
                    new MeetingDownloadEvent(cachedMeeting, viewableOffline, true), IModel.class).build());
        }
    else {
            // The pending action runs before the new detail view is created and shown in place of
            // the current screen control.
            runPending();

            MeetingDetailView meetingView = new MeetingDetailView(cachedMeeting, MainMenuPad.getScreenComposite(), SWT.NONE);
            meetingView.setIdSupplier(listPanel::getCode);
            meetingView.setDetailTitleSupplier(MeetingScheduleScreen.ALL_MEETING_FILTER);
            meetingView.setSubtitleSupplier(MeetingScheduleScreen.DEFAULT_SUBTITLE);

            meetingView.populate();
            MainMenuPad.showControl(meetingView);
            MainMenuPad.getScreenComposite().layout();
            meetingView.getOpenDocsComposite().forceFocus();

            // Wake the UI thread and flush pending paints.
            Display display = SwtUtils.getDisplay();
            if (display != null) {
                display.wake();
                display.update();
            }

            // Without the conditional flag the view only clears its update flag; with it, the view
            // refreshes the meeting.
            if (!isViewableOffline) {
                meetingView.clearUpdateFlag();
            } else {
                meetingView.refreshMeeting(true, true);
            }

            MeetingChangesPrompt.showPending();
        }
    }

    protected void runPending() {
        if (pendingAction != null) {
            pendingAction.run();
        }
    }

    protected void onCompositeCreated(Composite output) {
        // no implementation needed
    }

    /** Shows the list's own controls (e.g. a calendar header) in the screen's list container. */
    public void attachTo(Composite listContainer) {
        onCompositeCreated(listContainer);
    }

    /** Whether a meeting type, search text or the unread-only toggle narrows the list. */
    public boolean isFiltered() {
        return !StringUtils.equals(listPanel.getQuery(), MeetingScheduleScreen.ALL_MEETING_FILTER.get())
            || StringUtils.isNotBlank(listPanel.getLabel()) || listPanel.isSelectable();
    }

    public void setPendingAction(Runnable action) {
        pendingAction = action;
    }

    /**
     * Rebuilds the popup: a joinable meeting with the DMS online gets only Join; otherwise it gets
     * Start when the user may start it, then always View. The meeting's subscription is marked
     * read whichever items were added.
     */
    protected void startOrJoin(RemoteMeetingDetails data, boolean leaveVisible, Runnable viewPanel) {
        super.resetPopup();

        final boolean canStart = leaveVisible && !AppContext.isDmsOffline();
        if (canStart) {
            popup.addItem(UiText.JOIN_MEETING.getText(), () -> {
                popup.hide();
                viewPanel.run();
            });
        } else {
            if (!AppContext.isDmsOffline() && !data.isMeetingClosed()
                    && MeetingRoleChecker.canStartMeeting(MeetingManager.isOrganiser(data), data.getAttendees())) {
                popup.addItem(UiText.START_MEETING.getText(), () -> {
                    popup.hide();
                    meetingLauncher.startMeeting(data, null);
                });
            }
        }

        if (canStart == false) {
            popup.addItem(UiText.VIEW_MEETING.getText(), () -> {
                popup.hide();
                viewPanel.run();
            });
        }

        markSubscriptionAsRead(SubscriptionType.MEETING, data.getActualOnlineMeetingId());
    }

    /**
     * Whether the meeting belongs to meetingStore's subscribed set decides if Join is offered
     * before the popup opens at the given point.
     */
    public void openAt(int x, int y, RemoteMeetingDetails data, Runnable panelViewer) {
        startOrJoin(data, belongsTo(data), panelViewer);
        showPopupAt(x, y);
    }

    @Override
    protected void addLabel(Figure parent, StringSupplier text) {
        // Records availability on each label added, so isEnabled reports the state seen while
        // building the latest row.
        meetingEnabled = isAvailable();
        super.addLabel(parent, text);
    }

    /**
     * Available when the meeting delta id is not blank.
     */
    @Override
    protected boolean isAvailable() {
        return StringUtils.isNotBlank(DeltaIdType.MEETING.getDeltaId());
    }

    public boolean isEnabled() {
        return meetingEnabled;
    }
}
