/*
 * Models one conversation thread for the side panel and keeps it serializable, holding its
 * location on a document page, its people, its status and its memo-tracking values. Display text
 * is computed on demand: titles come from a localized provider or a default title, with a folder
 * prefix, and member names are shown relative to the user returned by AppContext. The latest-memo
 * and last-seen values are updated only through guarded setters that never move them backwards,
 * and hasUnseenUpdates compares the two. Status is fixed at construction and changes only through
 * markCompleted. Several setters are aliases that forward to the core setters.
 */
package com.tortaro.anywherepad.conversation;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.status.DraftState;
import com.tortaro.anywherepad.i18n.LocalizedDetails;
import com.tortaro.anywherepad.i18n.LocalizedText;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.lists.sidepanel.PanelState;
import com.tortaro.conversations.net.rpc.api.AnnotationRectangle;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;

import java.io.Serializable;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;

/**
 * Equality and hashing use only conversationId, so two instances with different subjects, members
 * or memos still compare equal and collapse into one entry in a hash set.
 */
public class Conversation implements PanelState, Serializable {
    private static final long serialVersionUID = 8622443067410930956L;
    private String conversationId;
    private String subject;
    private boolean resolved;
    private String authorName;
    private int pointX;
    private int pointY;
    private String color;
    private String referenceId;
    private SubscriptionType subscriptionType;
    private String agendaId;
    private String folderName;
    private String defaultTitle;
    private boolean locked;
    private String docId;
    private String documentName;
    private String fileName;
    private boolean hidden;
    private boolean restricted;
    private int pageNo;
    /**
     * Only moves forward: setLastSeenTimestamp ignores null values and values that are not newer.
     */
    private Long lastSeenTimestamp;
    private Long latestTimestamp;
    private Memo latestMemo;
    private String creatorId;
    private List<AnnotationRectangle> annotations;
    /**
     * Starts as an empty list, but setMembers(List) can replace it with any list, including null,
     * which is why getMemberCount, addMember and clearMembers check for null.
     */
    private List<Contact> members = new ArrayList<>();
    private String subtitle;
    private DraftState status;
    private Long createTimestamp;
    private String note;
    private String tag;

    /**
     * Key handed to titleProvider's locale lookup; it is only used when titleProvider is set.
     */
    private String titleField;
    /**
     * When set, its localized title takes precedence over defaultTitle in resolveTitle.
     */
    private LocalizedDetails<LocalizedText> titleProvider;
    private boolean persisted;
    private boolean hintHidden;
    private boolean reloadNeeded;
    private String version;
    private String meetingId;
    private String priority;

    /**
     * The status must be non-null, because isActive calls status.isDraft() without a check and
     * getFormattedTimestamp and isActiveWithMemo go through isActive.
     */
    public Conversation(final DraftState status) {
        this.status = status;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(final String conversationId) {
        this.conversationId = conversationId;
    }

    public String getSubject() {
        return subject;
    }

    /** The subject shown over the thread: the conversation's display title on the given page's viewer. */
    public String getSubject(final DocumentViewerData documentViewerData) {
        return getDisplayTitle(documentViewerData);
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(final boolean resolved) {
        this.resolved = resolved;
    }

    public int getPointX() {
        return pointX;
    }

    public void setPointX(final int pointX) {
        this.pointX = pointX;
    }

    public int getPointY() {
        return pointY;
    }

    public void setPointY(final int pointY) {
        this.pointY = pointY;
    }

    public String getColor() {
        return color;
    }

    public void setColor(final String color) {
        this.color = color;
    }

    public String getAgendaId() {
        return agendaId;
    }

    public void setAgendaId(final String agendaId) {
        this.agendaId = agendaId;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getQualifiedFolderName() {
        // A non-empty folder gives the folder name followed by AppConstants.PERIOD_TOKEN and
        // WHITESPACE_TOKEN, ready to prefix a title. A null or empty folder gives an empty string,
        // so no separator is left dangling.
        if (StringUtils.isNotEmpty(folderName)) {
            return folderName + AppConstants.PERIOD_TOKEN + AppConstants.WHITESPACE_TOKEN;
        }
        return "";
    }

    public void setFolderName(final String folderName) {
        this.folderName = folderName;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public void setDefaultTitle(final String title) {
        this.defaultTitle = title;
    }

    /**
     * Asks the provider for the entry that matches titleField, considering only entries with a
     * non-empty title. With no provider, or no such entry, it falls back to defaultTitle.
     */
    private String resolveTitle() {
        if (titleProvider != null) {
            final LocalizedText localizedText = titleProvider
                    .findByLocaleFiltered(s -> StringUtils.isNotEmpty(s.getTitle()), titleField);
            if (localizedText != null) {
                return localizedText.getTitle();
            }
        }

        return getDefaultTitle();
    }

    public String getTitle() {
        final String title = resolveTitle();
        // An empty title returns "" without the folder prefix, so a title is never a bare folder
        // prefix, and getDisplayTitle relies on this empty result to trigger its agenda fallback.
        if (StringUtils.isEmpty(title)) {
            return "";
        }

        return getQualifiedFolderName() + title;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(final String authorName) {
        this.authorName = authorName;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(final String docId) {
        this.docId = docId;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(final String documentName) {
        this.documentName = documentName;
    }

    /**
     * Checks if the document is restricted to use and returns the masked file name accordingly.
     * @return masked file name if the document is restricted
     */
    public String getFileName() {
        // When restricted is true, the stored fileName is never returned, whatever value it holds.
        return isRestricted() ? MessageKey.RESTRICTED_FILE.getText() : fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(final boolean restricted) {
        this.restricted = restricted;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(final int pageNo) {
        this.pageNo = pageNo;
    }

    public Long getLatestTimestamp() {
        return latestTimestamp;
    }

    public void setLatestTimestamp(final Long latestMessageTimestamp) {
        this.latestTimestamp = latestMessageTimestamp;
    }

    public void setLatestMemo(final Memo latestMemo) {
        this.latestMemo = latestMemo;
    }

    public Memo getLatestMemo() {
        return latestMemo;
    }

    public Long getLastActivityTimestamp() {
        // Last activity is the latest memo's sent time, or the creation time when no memo has been
        // recorded.
        return latestMemo == null ? getCreateTimestamp() : latestMemo.getSentTimestamp();
    }

    public Long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(final Long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    /**
     * Builds a formatted timestamp for last activity or creation of this conversation.
     *
     * @return the Date formatted as a string.
     */
    public String getFormattedTimestamp() {
        // While the status is draft (isActive), the creation time is shown. Otherwise last
        // activity is shown. A null time gives "". The epoch millis are placed in the system
        // default zone before relative formatting.
        final Long timestamp = isActive() ? getCreateTimestamp() : getLastActivityTimestamp();
        if (timestamp == null) {
            return "";
        }

        final ZonedDateTime dateTime = ZonedDateTime
                .of(DateTimeUtil.fromEpochMillis(timestamp), ZoneId.systemDefault());
        return DateTimeUtil.formatRelative(dateTime);
    }

    public boolean hasLatestMemo() {
        return latestMemo != null;
    }

    public List<Contact> getMembers() {
        return members;
    }

    /**
     * An empty member list gives "". A one-to-one conversation gives the one other participant, or
     * the current-user label if that id is the user's own. A group joins every member's display
     * name with a comma and whitespace, putting the label in place of the current user. Example:
     * members [current user, Bob] in a group give the label, then the separator, then "Bob".
     */
    public String getMembersDisplayName() {
        final String userId = AppContext.getUserIdValue();
        final String currentUserLabel = UiText.CONVERSATION_CURRENT_USER.getText();

        if (members.isEmpty()) {
            return "";
        }

        if (!isGroupConversation()) {
            final String participantId = getOtherParticipantId();
            if (StringUtils.equals(userId, participantId)) {
                return currentUserLabel;
            }
            return AssigneeService.getUserNameById(participantId);
        }

        final String separator = "," + AppConstants.WHITESPACE_TOKEN;
        final List<String> participantList = new ArrayList<>();
        for (int i = 0, n = members.size(); i < n; ++i) {
            final Contact contact = members.get(i);

            String participantName = contact.getDisplayName();
            if (StringUtils.equals(userId, contact.getId())) {
                participantName = currentUserLabel;
            }

            participantList.add(participantName);
        }

        return StringUtils.join(participantList, separator);
    }

    /**
     * Returns the first member id that differs from the current user. If every member is the
     * current user, the loop ends on the last member's id: [me, me] gives me. An empty list gives
     * null.
     */
    public String getOtherParticipantId() {
        String contactId = null;
        for (final Contact contact : members) {
            contactId = contact.getId();
            if (!StringUtils.equals(AppContext.getUserIdValue(), contactId)) {
                return contactId;
            }
        }

        return contactId;
    }

    /**
     * A null list counts as zero members rather than throwing.
     */
    public int getMemberCount() {
        return members != null ? members.size() : 0;
    }

    /** Given a memo (the stored latest one), the conversation takes it as its latest memo. */
    public void setMembers(final Memo latestMemo) {
        setLatestMemo(latestMemo);
    }

    public void setMembers(final List<Contact> members) {
        this.members = members;
    }

    public void addMember(final Contact participant) {
        // Recreates the list when setMembers(null) left it null, so adding always works.
        if (members == null) {
            members = new ArrayList<>();
        }
        members.add(participant);
    }

    public void clearMembers() {
        if (members != null) {
            members.clear();
        }
    }

    public void setAnnotations(final List<AnnotationRectangle> annotations) {
        this.annotations = annotations;
    }

    public List<AnnotationRectangle> getAnnotations() {
        return annotations;
    }

    /**
     * The memo number, not a clock time, is stored as latestTimestamp. A memo replaces the current
     * one only when nothing is stored yet or its number is strictly greater: with 5 stored, memo 5
     * is ignored and memo 6 is taken. A null memo is ignored.
     */
    public void updateLatestMemo(final Memo latestMemo) {
        if (latestMemo != null) {
            final Long timestamp = latestMemo.getMemoNumber();
            if (getLatestTimestamp() == null || timestamp > getLatestTimestamp()) {
                setLatestMemo(latestMemo);
                setLatestTimestamp(timestamp);
            }
        }
    }

    /**
     * Sets the last seen timestamp of the conversation if the given lastSeenTime is later than the currently set last
     * seen timestamp.
     *
     * @param lastSeenTimestamp the last seen time stamp
     */
    /** The number of the last memo read in this conversation (the last-seen value). */
    public Long getLastReadMemoNumber() {
        return getLastSeenTimestamp();
    }

    /**
     * A null argument leaves the stored value untouched. Example: with 10 stored, 8 is ignored and
     * 12 replaces it.
     */
    public void setLastSeenTimestamp(final Long lastSeenTimestamp) {
        if (lastSeenTimestamp == null) {
            return;
        }

        if (this.lastSeenTimestamp == null || this.lastSeenTimestamp < lastSeenTimestamp) {
            this.lastSeenTimestamp = lastSeenTimestamp;
        }
    }

    public Long getLastSeenTimestamp() {
        return lastSeenTimestamp;
    }

    public boolean hasUnseenUpdates() {
        final Long lastSeenTime = getLastSeenTimestamp();
        // With no last-seen value recorded yet, the result is false rather than true.
        if (lastSeenTime == null) {
            return false;
        }

        // Unseen updates exist when the latest timestamp is after the last seen timestamp
        return getLatestTimestamp() > lastSeenTime;
    }

    @Override
    public int hashCode() {
        // This is the usual 31-based hash over conversationId alone. A null id hashes to 31 * 1 +
        // 0 = 31, consistent with equals treating two null ids as equal.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((conversationId == null) ? 0 : conversationId.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison rather than instanceof, so an instance of a subclass never equals
        // a plain Conversation.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Conversation other = (Conversation) obj;
        if (conversationId == null) {
            if (other.conversationId != null) {
                return false;
            }
        } else if (!conversationId.equals(other.conversationId)) {
            return false;
        }
        return true;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(final String creatorId) {
        this.creatorId = creatorId;
    }

    /** Anchored to highlighted text: it has a valid annotation rectangle, as hasValidAnnotation. */
    public boolean isTextAnchored() {
        return hasValidAnnotation();
    }

    /** The y of the conversation's point, as getPointY. */
    public int getY() {
        return getPointY();
    }

    /** The x coordinate of the conversation's point (getPointX). */
    public int getX() {
        return getPointX();
    }

    /**
     * Only the first rectangle is checked, and it needs a positive width and a positive height.
     * Width 0 with height 10 gives false, and a null or empty list gives false.
     */
    public boolean hasValidAnnotation() {
        if (annotations != null && !annotations.isEmpty()) {
            final AnnotationRectangle singleAnnotation = annotations.get(0);
            return singleAnnotation.width > 0 && singleAnnotation.height > 0;
        }
        return false;
    }

    public DraftState getStatus() {
        return status;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Whether the conversation sits on a page of a document (it has a document), so opening it
     * moves the viewer to its page.
     */
    public boolean isPageBound() {
        return StringUtils.isNotEmpty(docId);
    }

    public boolean isActive() {
        // Here "active" means the status reports draft.
        return status.isDraft();
    }

    public boolean isActiveWithMemo() {
        return isActive() && hasLatestMemo();
    }

    public boolean isCurrentUserCreator() {
        // The creator id goes through String.valueOf before the comparison with the current user
        // id.
        return StringUtils.equals(AppContext.getUserIdValue(), String.valueOf(getCreatorId()));
    }

    public boolean isGroupConversation() {
        // Any one condition makes it a group: an empty subject, ConversationSessions calling it a
        // meeting conversation, or more than two members. Example: subject "Budget" with 2 members
        // and no meeting is one-to-one, while 3 members is a group whatever the subject.
        return StringUtils.isEmpty(getSubject()) || ConversationSessions.isMeetingConversation(this) || getMemberCount() > 2;
    }

    /**
     * Give the to be displayed title for the conversation
     *
     * @param documentViewerData
     *            the current page's {@link DocumentViewerData} instance.
     *
     * @return title of the conversation
     */
    public String getDisplayTitle(final DocumentViewerData documentViewerData) {
        // A locked conversation never shows its real title, only the folder prefix followed by the
        // restricted message.
        if (isLocked()) {
            return getQualifiedFolderName() + MessageKey.RESTRICTED;
        }

        String displayTitle = getTitle();

        // if there is no title, fall back to the full title of the agenda item
        if (StringUtils.isEmpty(displayTitle) && documentViewerData.isSessionDocument()) {
            final AgendaSection agendaItem = documentViewerData.getAgendaById(getAgendaId());
            if (agendaItem != null) {
                displayTitle = agendaItem.getFullDisplayTitle();
            }
        }
        return displayTitle;
    }

    public boolean isPlaceholder() {
        // A placeholder has neither a subtitle nor a latest memo. Either one alone makes it a real
        // conversation.
        return StringUtils.isEmpty(getSubtitle()) && !hasLatestMemo();
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(final String referenceId) {
        this.referenceId = referenceId;
    }

    public SubscriptionType getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(final SubscriptionType subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(final String note) {
        this.note = note;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    /**
     * Converts the status to completed.
     */
    public void markCompleted() {
        // The only change to status after construction, and it always sets COMPLETED.
        this.status = DraftState.COMPLETED;
    }

    public boolean isNewerThan(final Conversation other) {
        // CompareToBuilder ranks null below non-null. So a conversation with activity is newer
        // than one with none, two nulls give false, and equal times give false.
        return new CompareToBuilder().append(getLastActivityTimestamp(), other.getLastActivityTimestamp())
                .toComparison() > 0;
    }

    public LocalizedDetails<LocalizedText> getTitleProvider() {
        return titleProvider;
    }

    public void setTitleProvider(final LocalizedDetails<LocalizedText> titleProvider) {
        this.titleProvider = titleProvider;
    }

    /** The localized details of the conversation's agenda item, which give its title (see setTitleProvider). */
    public void setAgendaDetails(final LocalizedDetails<LocalizedText> agendaDetails) {
        setTitleProvider(agendaDetails);
    }

    public String getTitleField() {
        return titleField;
    }

    public void setTitleField(final String titleField) {
        this.titleField = titleField;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public boolean isHintHidden() {
        return hintHidden;
    }

    public boolean needsReload() {
        return reloadNeeded;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(final String meetingId) {
        this.meetingId = meetingId;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(final String priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        final String fieldSeparator = ", ";
        final StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("Conversation {");

        strBuilder.append("convId: ").append(conversationId).append(fieldSeparator);

        strBuilder.append("creatorId: ").append(creatorId).append(fieldSeparator);

        strBuilder.append("agendaId: ").append(agendaId).append(fieldSeparator);

        strBuilder.append("docId: ").append(docId).append(fieldSeparator);

        strBuilder.append("pageNo: ").append(pageNo).append(fieldSeparator);

        strBuilder.append("x: ").append(pointX).append(fieldSeparator);

        strBuilder.append("y: ").append(pointY).append(fieldSeparator);

        strBuilder.append("color: ").append(color).append(fieldSeparator);

        strBuilder.append("status: ").append(status).append(fieldSeparator);

        strBuilder.append("resolved: ").append(resolved).append(fieldSeparator);

        strBuilder.append("createTimestamp: ").append(createTimestamp).append(fieldSeparator);

        strBuilder.append("}");

        return strBuilder.toString();
    }

    // The names PostItModalHandler.openDiscussion fills a conversation with.

    /** The note the conversation discusses (kept in note). */
    public void setAnnotationId(final String annotationId) {
        setNote(annotationId);
    }

    /** The conversation's opening message (kept in tag). */
    public void setMessage(final String message) {
        setTag(message);
    }

    /** The user who starts the conversation (its creator id). */
    public void setOwner(final com.tortaro.anywherepad.account2.User owner) {
        setCreatorId(owner.getUserId());
    }

    /**
     * Stores the caller's list object itself, so later changes to that list show up in this
     * conversation.
     */
    public void setParticipants(final List<Contact> participants) {
        setMembers(participants);
    }
}
