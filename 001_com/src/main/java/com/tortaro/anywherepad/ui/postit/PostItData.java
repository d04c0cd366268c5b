package com.tortaro.anywherepad.ui.postit;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.pad.page.index.Page;
import com.tortaro.anywherepad.actionitem.ActionItem;
import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.actionitem.ActionItemStatus;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.TimeUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.app.viewer.ui.overlay.prompt.PromptRecordSink;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds a post-it note's display fields plus action-item fields; as a PromptRecordSink it ignores
 * email id, secondary id and attendees.
 */
public class PostItData implements PromptRecordSink {
    private boolean active;
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    private boolean privateFlag;
    /**
     * Kept in step with zone by setZone, and read by getZone whenever no zone is set.
     */
    @Deprecated
    public boolean isPrivateFlag() {
        return privateFlag;
    }
    
    @Deprecated
    public void setPrivateFlag(boolean privateFlag) {
        this.privateFlag = privateFlag;
    }

    private Page location;
    public Page getLocation() {
        return location;
    }

    public void setLocation(Page location) {
        this.location = location;
    }

    private String title;
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The date text. */
    private String dateText;

    public String getDateText() {
        return dateText;
    }

    /** The created at. */
    private LocalDateTime createdAt;

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(LocalDateTime createdAt) {
        // dateText has no setter of its own, so it always matches the last createdAt set here.
        this.dateText = PredefinedDateFormat.DATE_TIME_WITH_TODAY_AND_YESTERDAY.format(createdAt);
        this.createdAt = createdAt;
    }

    /** The colour. */
    private String colour;

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    /** The owner id. */
    private Long ownerId;

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    /** The hidden. */
    private boolean hidden;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** The read only. */
    private boolean readOnly;

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // a note opened read-only (another's, or the presenter's) is the active one whose dialog
        // the presenter's edits and close reach (PostItShowResponseListener.notifyPrompt, setFrameRate)
        this.active = readOnly;
    }

    /**
     * Whether more than one note shares this note's anchor (set by PostItModalHandler.loadPostItData
     * from the open stack's size); kept apart from readOnly, which prepareOpen sets from the
     * owner/speaker check.
     */
    private boolean stacked;

    public boolean isStacked() {
        return stacked;
    }

    public void setStacked(boolean stacked) {
        this.stacked = stacked;
    }

    /** The sort order. */
    private int sortOrder;

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** The priority. */
    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** The subject. */
    private String subject;

    public String getSubject() {
        // An unset or empty subject reads as "", never null.
        return StringUtils.defaultIfEmpty(subject, "");
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    private String body;

    public String getBody() {
        return StringUtils.defaultIfEmpty(body, "");
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** The status. */
    private String status;

    public String getStatus() {
        // An unset or empty status reads as the OUTSTANDING letter.
        return StringUtils.defaultIfEmpty(status, ActionItemStatus.OUTSTANDING.getLetter());
    }

    @Override
    public void setDescription(String agendaTitle) {
        // post it note does not have such information
    }

    @Override
    public void setAddress(String agendaId) {
        // post it note does not have such information
    }

    public void setItemTitle(String subject) {
        // The item title becomes the post-it title.
        setTitle(subject);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** The modified at. */
    private LocalDateTime modifiedAt;

    public LocalDateTime getModifiedAt() {
        return modifiedAt;
    }

    /** The note's date (see getModifiedAt). */
    public LocalDateTime getDate() {
        return getModifiedAt();
    }

    public void setModifiedAt(LocalDateTime modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    /** The due date. */
    private String dueDateText;

    public String getDueDateText() {
        return StringUtils.defaultIfEmpty(dueDateText, "");
    }

    public void setDueDateText(String text) {
        this.dueDateText = text;
    }

    @Override
    public void setNote(String progressNotes) {
        // post it note does not have such information
    }

    /**
     * Gets the due date.
     *
     * @return the due date
     */
    public LocalDateTime getDueDate() {
        // Parses the stored due text; when unset, "" is passed.
        return DateTimeUtil.parseDateTime(getDueDateText());
    }

    public LocalDate getDueLocalDate() {
        return DateTimeUtil.parseLocalDate(getDueDateText());
    }

    /**
     * Sets the due date.
     *
     * @param dueDate the new due date
     */
    public void setDueDate(LocalDate dueDate) {
        // Stored as epoch milliseconds of UTC midnight plus ":0"; epoch day 1 gives "86400000:0",
        // and null gives "".
        this.dueDateText = dueDate == null
                ? ""
                : toDateString(dueDate.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
    }
    
    private String toDateString(Long millis) {
        // Null gives ""; otherwise the millisecond count followed by ":0".
        return millis == null ? "" : millis.toString() + ":0";
    }

    /** The raw date. */
    private String rawText;

    /**
     * Gets the formatted date.
     *
     * @return the formatted date
     */
    public String getFormattedDate() {
        // Formats the parsed completion time.
        return PredefinedDateFormat.GENERAL_DATE.format(getRawDateTime());
    }

    public String getRawText() {
        return StringUtils.defaultIfEmpty(rawText, "");
    }

    /**
     * Gets the raw date.
     *
     * @return the raw date
     */
    public LocalDateTime getRawDateTime() {
        return DateTimeUtil.parseDateTime(getRawText());
    }

    /**
     * Sets the raw date.
     *
     * @param completedDate the new raw date
     */
    public void setCompletedDate(String completedDate) {
        // The completion time is normalized before it is stored.
        this.rawText = TimeUtils.normalizeTime(completedDate);
    }

    /** The last modified by. */
    private String userId;

    public String getLastModifiedBy() {
        // Falls back to the logged-in user's id when unset or empty.
        return StringUtils.defaultIfEmpty(userId, AppContext.getLoginUser().getUserId());
    }

    public Long getUserIdAsLong() {
        // Throws NumberFormatException when the id is not numeric.
        return Long.parseLong(getLastModifiedBy());
    }

    public void setLastModifiedBy(String userId) {
        this.userId = userId;
    }

    private boolean archived;

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }



    /** The assignee. */
    private String assignee;

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    /** The important. */
    private boolean important;

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    /** The note's action item has its reminder flag set ("Y"). */
    private boolean reminder;

    public boolean isReminder() {
        return reminder;
    }

    public void setReminder(boolean reminder) {
        this.reminder = reminder;
    }

    /** The tag. */
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** The attachments. */
    private List<Attendee> attachments = new ArrayList<>();

    public List<Attendee> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attendee> attachments) {
        // Keeps the given list itself; needsSync calls isEmpty on it, so it must not be null.
        this.attachments = attachments;

    }

    private String ownerName;

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String cdatetime) {
        this.ownerName = cdatetime;
    }

    /** The id the note refers to (kept in ownerName, see getOwnerName). */
    public String getReferenceId() {
        return getOwnerName();
    }

    public void setReferenceId(String referenceId) {
        setOwnerName(referenceId);
    }

    /** When the note was flagged as an action item, in epoch milliseconds as text; "" when unflagged. */
    private String actionTimestamp;

    public void setActionTimestamp(String actionTimestamp) {
        this.actionTimestamp = actionTimestamp;
    }

    private String reminderText;

    public String getReminderText() {
        return reminderText;
    }

    public void setReminderText(String reminderText) {
        this.reminderText = reminderText;
    }

    /** The note's conversation: its id is what hasReminder tests and getReminderText hands on; none clears it. */
    public void setConversation(Conversation conversation) {
        this.reminderText = conversation == null ? null : conversation.getConversationId();
    }

    public boolean hasReminder() {
        // A null or empty reminder text means no reminder.
        return !StringUtils.isEmpty(reminderText);
    }


    public void copyFrom(PostItData src) {
        // The source's modifiedAt becomes this note's createdAt, which also refreshes dateText.
        // Values come through the defaulting getters, so an unset status copies as the OUTSTANDING
        // letter. The attachment list is shared, not copied.
        setCreatedAt(src.getModifiedAt());
        setTitle(src.getTitle());
        setHidden(src.isHidden());
        setOwnerName(src.getOwnerName());
        setSubject(src.getSubject());
        setBody(src.getBody());
        setColourName(src.getColourName());
        setDueDateText(src.getDueDateText());
        setStatus(src.getStatus());
        setLastModifiedBy(src.getLastModifiedBy());
        setAttachments(src.getAttachments());
        setReminderMinutes(src.getReminderMinutes());
    }

    public void loadFrom(ActionItem actionItem) {
        // Unless the note is hidden and an action item is given, every field is reset to an empty
        // default.
        if (!hidden || actionItem == null) {
            ownerName = "";
            subject = "";
            body = "";
            colourName = "";
            dueDateText = "";
            status = "";
            rawText = "";
            userId = "";
            attachments = new ArrayList<>();
            assignee = null;
            tag = "";
            important = false;
            if (SysPar.DEFAULT_ACTION_REMINDER.hasValue()) {
                var reminderDays = SysPar.DEFAULT_ACTION_REMINDER.getValue();
                // An empty system parameter gives null; a non-numeric value throws
                // NumberFormatException.
                reminderMinutes = StringUtils.isEmpty(reminderDays) ? null : Integer.parseInt(reminderDays);
            } else {
                reminderMinutes = null;
            }
            return;
        }
        // Each field takes the action item's value as returned, with no defaulting.
        ownerName = actionItem.getId();
        subject = actionItem.getAssignTo();
        body = actionItem.getAssignUserId();
        colourName = actionItem.getAssignEmail();
        dueDateText = actionItem.getDueDate();
        status = actionItem.getStatus();
        rawText = actionItem.getCompletionDate();
        userId = actionItem.getLastModifiedBy();
        attachments = actionItem.getOtherAssignees();
        reminderMinutes = actionItem.getReminderDaysInt();
        assignee = actionItem.getAssignPrompted();
        tag = actionItem.getAssignNotifDate();
        important = actionItem.isFlagged();
    }

    public PostItData() {
    }

    public PostItData(String title, LocalDateTime modifiedAt, boolean hidden) {
        // zone stays unset, so getZone falls back to privateFlag, which is false here.
        this.title = title;
        this.modifiedAt = modifiedAt;
        this.hidden = hidden;
    }

    public ActionItem toPayload() {
        return ActionItemHelper.buildActionItem(this);
    }

    public boolean isVisibleFor(DocumentViewerData documentInfo, boolean presenterOnly) {
        // Laser mode is taken into account by default.
        return isVisibleFor(documentInfo, presenterOnly, true);
    }

    public boolean isVisibleFor(DocumentViewerData documentInfo, boolean presenterOnly, boolean considerLaserFlag) {
        // Checks run in order: no document, then notes disabled, snapshot mode, or laser mode when
        // considered. Any of these hides the note.
        if (!documentInfo.hasDocumentData()) {
            return false;
        }
        
        if (documentInfo.isNotesDisabled() || documentInfo.isSnapshotMode()
                || (considerLaserFlag && documentInfo.isLaserActive())) {
            return false;
        }

        String sessionKey = documentInfo.getDocumentInfo().getRoleId();
        boolean isPresenter = documentInfo.isPresenter();
        
        // A hidden note needs private-view rights; any other note needs public-view rights.
        boolean viewPrivate = isHidden() && MeetingRoleChecker.canViewPrivate(isPresenter, sessionKey);
        boolean viewPublic = !isHidden() && MeetingRoleChecker.canViewPublic(isPresenter, sessionKey);
        
        if (documentInfo.isPrivateOnlyMode()) {
            // In private-only mode, only hidden notes show, and only when presenterOnly is true.
            if (!presenterOnly || !isHidden()) {
                return false;
            }

            // The owner always sees their own note; a null ownerId compares as "null".
            return viewPrivate || StringUtils.equals(AppContext.getUserIdValue(), String.valueOf(getOwnerId()));
        }

        return viewPrivate || viewPublic;
    }

    private String colourName;

    public String getColourName() {
        return colourName;
    }

    public void setColourName(String colourName) {
        this.colourName = colourName;
    }

    
    private Integer reminderMinutes;
    
    public void setReminderMinutes(Integer reminderDays) {
        this.reminderMinutes = reminderDays;
    }
    
    public Integer getReminderMinutes() {
        return reminderMinutes;
    }

    private AnnotationVisibility zone;
    
    public void setZone(AnnotationVisibility zone) {
        // A null zone throws NullPointerException, and privateFlag is kept in step with the zone.
        this.zone = Objects.requireNonNull(zone);
        this.privateFlag = zone.isPrivate();
    }
    
    public AnnotationVisibility getZone() {
        // Notes with no zone set derive it from the deprecated flag.
        if (zone == null) {
            return AnnotationVisibility.fromFlag(privateFlag);
        }
        return zone;
    }

    /** The visibility a created note takes from its callback data (see getZone). */
    public AnnotationVisibility getCallbackId() {
        return getZone();
    }
    
    /** An action item (the hidden flag) whose text, its description, is blank. */
    public boolean isMissingDescription() {
        return hidden && StringUtils.isBlank(title);
    }

    public boolean needsSync() {
        // A titled note never needs sync. Otherwise a due date, a subject or any attachment
        // requires it, and a note with none of these does not.
        if (StringUtils.isNotEmpty(title)) {
            return false;
        }
        
        if (StringUtils.isNotEmpty(dueDateText)) {
            return true;
        }
        if (StringUtils.isNotEmpty(subject)) {
            return true;
        }
        if (!attachments.isEmpty()) {
            return true;
        }
        
        return false;
    }

    // PromptRecordSink members, as ActionItemDialog.save and bindAttendees fill a note.

    @Override
    public void setName(String name) {
        setSubject(name);
    }

    @Override
    public void setId(String id) {
        setBody(id);
    }

    @Override
    public void setEmail(String email) {
        setColourName(email);
    }

    @Override
    public void setPrompted(String prompted) {
        setAssignee(prompted);
    }

    @Override
    public void setNotifyDate(String notifyDate) {
        setTag(notifyDate);
    }

    @Override
    public void setNotifyTriggered(boolean notifyTriggered) {
        setImportant(notifyTriggered);
    }

    @Override
    public void setAttendees(List<Attendee> attendees) {
        setAttachments(attendees);
    }

    @Override
    public void setVisibility(String status) {
        setStatus(status);
    }

    @Override
    public void setRole(String completeDate) {
        setCompletedDate(completeDate);
    }

    @Override
    public void setDepartment(String dueDate) {
        setDueDateText(dueDate);
    }

    @Override
    public void setPhone(String modifiedBy) {
        setLastModifiedBy(modifiedBy);
    }

    @Override
    public void setCount(Integer reminder) {
        setReminderMinutes(reminder);
    }

    @Override
    public void setVisibilityState(AnnotationVisibility state) {
        setZone(state);
    }

    @Override
    public void setLegacyFlag(boolean privateFlag) {
        setPrivateFlag(privateFlag);
    }

    // ---- Used by ui/postit/PostItModalHandler.java (save: "a validation failure skips the
    // commit"; the note takes the data's style)

    /** The note's colour style, handed to the note when it is saved. */
    private com.tortaro.anywherepad.annotation.ColorStyle style;

    public com.tortaro.anywherepad.annotation.ColorStyle getStyle() {
        return style;
    }

    public void setStyle(com.tortaro.anywherepad.annotation.ColorStyle style) {
        this.style = style;
    }

    /** A note assigned to more than one person must be validated before it is saved. */
    public boolean needsValidation() {
        return attachments != null && attachments.size() > 1;
    }

    /**
     * Whether the note may be saved as it is: several assignees need the portal's multiple-assignee
     * support (AssigneeService.isMultipleAssigneeSupported shows the error when it is missing).
     */
    public boolean validate(DocumentViewerData viewer, boolean showError) {
        return !needsValidation() || com.tortaro.anywherepad.actionitem.AssigneeService.isMultipleAssigneeSupported();
    }

    // The names PostItModalHandler reads and writes the note with; each is the field named beside it.

    /** The note's text (title). */
    public String getText() {
        return getTitle();
    }

    public void setText(String text) {
        setTitle(text);
    }

    /** The note is flagged as an action item (the hidden flag). */
    public boolean isActionItem() {
        return isHidden();
    }

    public void setActionItemFlag(boolean actionItem) {
        setHidden(actionItem);
    }

    /** The note's visibility (zone). */
    public AnnotationVisibility getVisibility() {
        return getZone();
    }

    public void setVisibility(AnnotationVisibility visibility) {
        setZone(visibility);
    }

    /** The page the note is on (location). */
    public Page getPage() {
        return getLocation();
    }

    public void setPage(Page page) {
        setLocation(page);
    }

    /** The date shown on the note (modifiedAt). */
    public LocalDateTime getDisplayDate() {
        return getModifiedAt();
    }

    public void setDisplayDate(LocalDateTime displayDate) {
        setModifiedAt(displayDate);
    }

    /** The note's action item (see toPayload / loadFrom). */
    public ActionItem getActionItem() {
        return toPayload();
    }

    public void setActionItem(ActionItem actionItem) {
        loadFrom(actionItem);
    }

    /** The id of the note's action item (kept in ownerName). */
    public void setActionItemId(String actionItemId) {
        setOwnerName(actionItemId);
    }

    /** The name of the note's author (kept in colour). */
    public String getAuthorName() {
        return getColour();
    }

    public void setAuthorName(String authorName) {
        setColour(authorName);
    }

    /** The id of the note's creator (ownerId). */
    public void setCreatorId(Long creatorId) {
        setOwnerId(creatorId);
    }

    /** The note's place in its stack (sortOrder) and the stack's size (priority). */
    public void setStackIndex(int stackIndex) {
        setSortOrder(stackIndex);
    }

    public void setStackSize(int stackSize) {
        setPriority(stackSize);
    }
}
