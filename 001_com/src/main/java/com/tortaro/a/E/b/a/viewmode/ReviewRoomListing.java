package com.tortaro.a.E.b.a.viewmode;

import com.tortaro.app.ui.screens.meetingcalendar.MeetingFilter;
import com.tortaro.meetingcalendar.PreMeetingList;
import com.tortaro.meetingcalendar.SearchFormatter;
import com.tortaro.calendar.view.CalendarView;
import com.tortaro.figure.click.ReviewRoomClickHandler;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.review.ReviewPurpose;
import com.tortaro.anywherepad.review.ReviewerStatus;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.ConversationUtils;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile;
import com.tortaro.anywherepad.L.widgets.WrappingLabel;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.ScopeLevel;
import com.tortaro.anywherepad.ui.agenda.RecipientGroup;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.DeltaIdType;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;

public abstract class ReviewRoomListing extends PreMeetingList<ViewFilter, RemoteMeetingDetails, MeetingFilter, ReviewRoomFilter> {

    protected MeetingList meetingData;
    protected Map<ViewFilter, List<RemoteMeetingDetails>> roomsBySection = new HashMap<>();
    protected List<ViewFilter> hiddenSections = new ArrayList<>();
    protected List<ViewFilter> sections = new ArrayList<>();
    private Map<HeaderKind, List<WrappingLabel>> labelsByKind;
    private WrappingLabel titleLabel;
    private static final StringSupplier OVERDUE_SUFFIX = () -> "(" + UiText.OVERDUE.getDisplayText() + ")";

    public ReviewRoomListing(FigureCanvas parent, MeetingList meetingList, ReviewRoomFilter filter) {
        super(parent);
        meetingData = meetingList;
        listPanel = filter;
    }

    protected void installPaintListener() {
        labelsByKind = new HashMap<>();
        labelsByKind.put(HeaderKind.TITLE, new ArrayList<>());
    }

    @Override
    protected boolean renderRow(Figure parent, ViewFilter rowId, List<RemoteMeetingDetails> data, List<RemoteMeetingDetails> referenceRows) {
        return addMeetingRows(parent, rowId, data, referenceRows);
    }

    private boolean addMeetingRows(Figure parent, ViewFilter rowId, List<RemoteMeetingDetails> data, List<RemoteMeetingDetails> referenceRows) {
        boolean isDrafts = rowId.isDrafts();
        LocalDate prevContainerStartDate = null;
        boolean sameDate;
        LocalDate containerStartDate;
        CalendarView headerContainerPannel = null;
        boolean headingNeeded = true;
        addedCount = 0;
        for (RemoteMeetingDetails row : data) {
            containerStartDate = isDrafts ? null : getPublishLocalDate(row);
            sameDate = DateTimeUtil.isSameDay((Temporal) prevContainerStartDate, (Temporal) containerStartDate);
            if (!referenceRows.contains(row)) {
                if (headingNeeded) {
                    addSectionHeader(parent, rowId);
                } else if (sameDate) {
                    if (headerContainerPannel != null) {
                        headerContainerPannel.layoutItems();
                    }
                } else {
                    FigureUtils.addDivider(parent, scrolledContainer, false);
                }
                headerContainerPannel = addMeetingItem(parent, referenceRows, containerStartDate, row, !sameDate);
                if (!isDrafts) {
                    addedCount++;
                    if (addedCount >= maxRows) {
                        return false;
                    }
                }
            }
            if (!sameDate) {
                prevContainerStartDate = containerStartDate;
            }
            headingNeeded = false;
        }
        return true;
    }

    protected void addSectionHeader(Figure parent, ViewFilter rowId) {
        FigureUtils.addDivider(parent, scrolledContainer, false);
    }

    protected CalendarView addMeetingItem(Figure parent, List<RemoteMeetingDetails> referenceRows, LocalDate containerStartDate, RemoteMeetingDetails row,
            boolean newHeader) {
        CalendarView containerPanel = createItemView(parent, containerStartDate, row, newHeader);
        referenceRows.add(row);
        return containerPanel;
    }

    private CalendarView createItemView(Figure parent, LocalDate containerStartDate, RemoteMeetingDetails meeting, boolean newHeader) {
        CalendarView containerPanel = new CalendarView();
        scrolledContainer.add(containerPanel);
        parent.add(containerPanel, FigureUtils.createGridData(true));
        addDateHeader(containerPanel.getHeaderPanel(), containerStartDate, newHeader);
        addMeetingCard(containerPanel.getContentPanel(), meeting);
        new ReviewRoomClickHandler(containerPanel, this, meeting, true, titleLabel);
        return containerPanel;
    }

    private void addMeetingCard(Figure cardPanel, RemoteMeetingDetails meeting) {
        Panel rowPanel = new Panel();
        rowPanel.setLayoutManager(FigureUtils.createGridLayout());
        cardPanel.add(rowPanel, FigureUtils.createGridData(true));

        // Meeting title
        GridLayout subpanelLayout = FigureUtils.createGridLayout(3);
        addTitle(rowPanel, meeting.getTitle(), meeting, subpanelLayout);

        // Meeting details
        Panel infoPanel = new Panel();
        infoPanel.setLayoutManager(FigureUtils.createGridLayout());
        GridData subpanelData = FigureUtils.createGridData(true);
        subpanelData.horizontalIndent = UNREAD_INDICATOR_SIZE + subpanelLayout.horizontalSpacing;
        rowPanel.add(infoPanel, subpanelData);

        boolean isDrafts = isDraftRoom(meeting);
        if (!isDrafts) {
            addPublishDate(infoPanel, meeting);
        }
        addReviewStatus(infoPanel, meeting, isDrafts);
        addClosedLabel(infoPanel, meeting);
        addDueDate(infoPanel, meeting);
        addCompanyLabel(infoPanel, meeting);

        addUpdateNotice(infoPanel, meeting);
    }

    private void addTitle(Figure rowPanel, String title, RemoteMeetingDetails meeting,
            GridLayout subpanelLayout) {
        Panel titlePanel = new Panel();
        titlePanel.setLayoutManager(subpanelLayout);
        GridData titleData = FigureUtils.createGridData(true);
        titleData.verticalAlignment = SWT.TOP;
        rowPanel.add(titlePanel, titleData);

        addUnreadIndicator(titlePanel, meeting);
        titleLabel = addSizedLabel(
                titlePanel, () -> title, (Supplier<Integer>) this::getAvailableWidth,
                BACKGROUND_COLOR_SOURCE, Theme.linkDefaultColor);
        long unreadCount = ConversationUtils.unreadCount(SubscriptionType.REVIEW_ROOM, meeting.getId());
        if (unreadCount > 0) {
            addUnreadBadge(titlePanel, unreadCount);
        }
        labelsByKind.get(HeaderKind.TITLE).add(titleLabel);
    }

    private void addPublishDate(Figure infoPanel, RemoteMeetingDetails meeting) {
        Panel publishedPanel = new Panel();
        publishedPanel.setLayoutManager(FigureUtils.createGridLayout());
        addTextLabel(publishedPanel, MessageKey.PUBLISHED);
        LocalDateTime endDate = meeting.getLocalTimezonePublishDate();
        if (endDate != null) {
            addDateLabel(publishedPanel, endDate);
        }
        infoPanel.add(publishedPanel);
    }

    private void addClosedLabel(Figure infoPanel, RemoteMeetingDetails meeting) {
        if ("C".equals(meeting.getStatus())) {
            addTextLabel(infoPanel, MessageKey.CLOSED);
        }
    }

    private void addDueDate(Figure infoPanel, RemoteMeetingDetails meeting) {
        LocalDateTime dueDate = meeting.getFormattedDateSchedule();
        if (dueDate != null) {
            if (!"C".equals(meeting.getStatus())) {
                Panel duePanel = new Panel();
                duePanel.setLayoutManager(FigureUtils.createGridLayout());
                addTextLabel(duePanel, MessageKey.DUE);
                addDateLabel(duePanel, dueDate);
                if (meeting.isOverdue()) {
                    GridLayout duePanelLayout = (GridLayout) duePanel.getLayoutManager();
                    duePanelLayout.numColumns++;
                    addLabel(duePanel, OVERDUE_SUFFIX, Theme.documentOverdueLabelColor);
                }
                infoPanel.add(duePanel);
            }
        }
    }

    private void addReviewStatus(Figure infoPanel, RemoteMeetingDetails meeting, boolean isDrafts) {
        ReviewerStatus status = findReviewerStatus(meeting);
        MeetingSchedAgendaFile attachments = new MeetingSchedAgendaFile();
        int numAttachments = meeting.isPastRetention() ? 0 : countAgendaFiles(attachments, meeting.getId());
        if (numAttachments > 0 || shouldShowReviewStatus(isDrafts, status)) {
            addTextLabel(infoPanel, () -> buildReviewText(
                    meeting, status, numAttachments, isDrafts));
        }
    }

    private int countAgendaFiles(
            MeetingSchedAgendaFile attachments, String meetingId) {
        try (Connection connect = Database.getConnection(true)) {
            return attachments.countRecords(meetingId, connect);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private String buildReviewText(RemoteMeetingDetails meeting, ReviewerStatus status, int numAttachments,
            boolean isDrafts) {
        StringBuilder result = new StringBuilder();
        if (numAttachments > 0) {
            appendDocumentCount(numAttachments, result);
        }
        if (!isDrafts && status != null) {
            if (numAttachments > 0) {
                result.append(AppConstants.COMMA_TOKEN.getText() + AppConstants.WHITESPACE_TOKEN.getText());
            }
            appendReviewStatus(meeting, status, result);
        }
        return result.toString();
    }

    protected void addCompanyLabel(Figure infoPanel, RemoteMeetingDetails meeting) {
        if (meeting.isCompanyPrecomputed()) {
            return;
        }
        String companyLabel = SearchFormatter.joinSelection(
                RecipientGroup.resolve(meeting.getCompanies(), meeting.getCompanyId()),
                ScopeLevel.fromCode(meeting.getCompanyDisplayType()));
        if (AssigneeService.hasMultipleCompanyAccess() && StringUtils.isNotEmpty(companyLabel)) {
            WrappingLabel companyLabelScoped = addSizedLabel(
                    infoPanel, () -> SwtUiUtils.escapeAmpersand(companyLabel),
                    (Supplier<Integer>) this::getAvailableWidth, SwtUiUtils::replaceWhitespaceSpacer,
                    Theme.sublabelColor);
            companyLabelScoped.setVerticalInset(3);
            labelsByKind.get(HeaderKind.TITLE).add(companyLabelScoped);
        }
    }

    private void addUpdateNotice(Figure infoPanel, RemoteMeetingDetails meeting) {
        if (meeting.isForUpdate() && !meeting.isPastRetention()) {
            addLabel(infoPanel, UiText.MEETING_SCHEDULE_UPDATE_AVAILABLE, Theme.contentOrangeTextColor);
        } else if (!meeting.isForDownload() && !meeting.isPastRetention() && meeting.hasFiles()) {
            addLabel(infoPanel, DOWNLOADED_EVENT, true);
        }
    }

    private void addDateLabel(Figure parent, LocalDateTime date) {
        StringSupplier dateText = () -> PredefinedDateFormat.DATE_TIME_WITH_TODAY_AND_YESTERDAY.format(date);
        if (!StringUtils.isBlank(dateText.get())) {
            GridLayout layout = (GridLayout) parent.getLayoutManager();
            layout.numColumns++;
            addTextLabel(parent, dateText);
        }
    }

    protected LocalDate getPublishLocalDate(RemoteMeetingDetails meeting) {
        return meeting.getLocalTimezonePublishDate().toLocalDate();
    }

    private ReviewerStatus findReviewerStatus(RemoteMeetingDetails meeting) {
        Participant reviewer = meeting.findAttendeeByUserId(AppContext.getLoginUser().getUserId());
        if (reviewer != null) {
            return ReviewerStatus.fromCode(reviewer.getReviewStatus());
        }
        return null;
    }

    private boolean shouldShowReviewStatus(boolean isDrafts, ReviewerStatus reviewerStatus) {
        return !isDrafts && reviewerStatus != null;
    }

    private void appendDocumentCount(int numAttachments, StringBuilder result) {
        result.append(numAttachments).append(AppConstants.WHITESPACE_TOKEN);
        result.append(numAttachments == 1
                ? UiText.DOCUMENT.getDisplayText()
                : UiText.DOCUMENTS.getDisplayText());
    }

    private void appendReviewStatus(RemoteMeetingDetails meeting, ReviewerStatus reviewerStatus, StringBuilder result) {
        switch (reviewerStatus) {
            case APPROVED:
            case DONE_REVIEW:
            case REJECTED:
            case SIGNED:
                result.append(reviewerStatus.getLabel());
                break;
            default:
                if ("C".equals(meeting.getStatus())) {
                    result.append(UiText.REVIEW_ROOM_NO_RESPONSE.getDisplayText());
                } else {
                    ReviewPurpose purpose = ReviewPurpose.fromCode(meeting.getReviewRoomPurpose());
                    result.append(purpose == null ? "" : purpose.getRoomPurposeText());
                }
                break;
        }
    }

    protected boolean isDraftRoom(RemoteMeetingDetails meeting) {
        return false;
    }

    @Override
    protected void adjustToWidth() {
        int maxAvail = getAvailableWidth();
        if (labelsByKind == null) {
            return;
        }
        for (Map.Entry<HeaderKind, List<WrappingLabel>> next : labelsByKind.entrySet()) {
            int width = 0;
            HeaderKind kind = next.getKey();
            switch (kind) {
                case TITLE:
                    width = maxAvail;
                    break;
                default:
                    break;
            }
            for (WrappingLabel label : next.getValue()) {
                label.setHorizontalInset(width);
            }
        }
    }

    @Override
    protected boolean isFilterChanged(ReviewRoomFilter currentFilter) {
        return super.isFilterChanged(currentFilter)
                || !listPanel.getSortOrder().equals(currentFilter.getSortOrder())
                || (listPanel.isSelectable() != currentFilter.isSelectable());
    }

    protected boolean matchesFilter(RemoteMeetingDetails meeting) {
        if (!listPanel.getSortOrder().accepts(meeting)) {
            return false;
        }

        if (listPanel.isSelectable()) {
            if (!ConversationUtils.hasUnreadConversations(
                    SubscriptionType.REVIEW_ROOM, meeting.getId())) {
                return false;
            }
        }
        return true;
    }

    public MeetingList getMeetingData() {
        return meetingData;
    }

    protected void openRoom(RemoteMeetingDetails row, Runnable closeCallback) {
        super.resetPopup();
        popup.addItem(
                UiText.VIEW_REVIEW_ROOM.getDisplayText(),
                () -> {
                    popup.hide();
                    closeCallback.run();
                });
        markSubscriptionAsRead(SubscriptionType.REVIEW_ROOM, row.getId());
    }

    public void openRoomAt(int x, int y, RemoteMeetingDetails row, Runnable closeCallback) {
        openRoom(row, closeCallback);
        showPopupAt(x, y);
    }

    /** The room's context menu (right click) at x, y (see openRoomAt). */
    public void showContextMenu(int x, int y, RemoteMeetingDetails row, Runnable closeCallback) {
        openRoomAt(x, y, row, closeCallback);
    }

    @Override
    protected boolean isAvailable() {
        return StringUtils.isNotBlank(DeltaIdType.REVIEW_ROOM.getDeltaId());
    }

}
