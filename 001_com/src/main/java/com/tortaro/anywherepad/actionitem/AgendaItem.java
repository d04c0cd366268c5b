/*
 * A full action item as stored and exchanged in XML. On top of AgendaActionItem it keeps the
 * message as a subj element, private notes, an assignee list, the meeting and the meeting it arose
 * from (arFr) with their localized titles, and the companies it belongs to. The localized-title
 * getters search the i18ns lists and fall back to the plain attributes. Many methods are aliases
 * that give callers the server's record names or PromptRecordSink's names for the same fields, so
 * writing through either name changes one value. equals and hashCode stay those of
 * AgendaActionItem, so the fields declared here, apart from the message, don't affect equality.
 */
package com.tortaro.anywherepad.actionitem;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.company.config.CompanyConfig;
import com.tortaro.company.config.CompanyEntry;
import com.tortaro.app.viewer.ui.overlay.prompt.PromptRecordSink;
import com.tortaro.meetingcalendar.company.UserCompanies;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(name = "ai", strict = false)
@Convert(AgendaItemConverter.class)
public class AgendaItem extends AgendaActionItem implements UserCompanies, PromptRecordSink, Serializable {
	private static final long serialVersionUID = -1319861919073018422L;

	@Attribute(name = "arFrAgendaTitle", required = false)
	private String arFrAgendaTitle;

	@Attribute(name = "arFrMeetingTitle", required = false)
	private String arFrMeetingTitle;

	@Attribute(name = "highlightId", required = false)
	private String highlightId;

	@Attribute(name = "docId", required = false)
	private String docId;

	@Attribute(name = "pageId", required = false)
	private String pageId;

	/**
	 * The message goes in a subj child element; the constructor and setMessage trim it and keep
	 * null as null.
	 */
	@Element(name = "subj", required = false)
	private String message;

	@Element(name = "pnotes", required = false)
	private String privateNotes;
	
	/**
	 * Starts empty, so getAttendeeList falls back to the inherited assignees until a read fills
	 * asgns; setAssignees empties it again.
	 */
	@ElementList(name = "asgns", required = false)
	private List<AssignmentEntry> attendees = new ArrayList<AssignmentEntry>();

	@Attribute(name = "mtgStatus", required = false)
	private String meetingStatus;

	@Attribute(name = "mtgTitle", required = false)
	private String meetingTitle;

	@Attribute(name = "mtgSched", required = false)
	private String meetingSchedule;

	@Attribute(name = "mtgType", required = false)
	private String meetingType;

	@Attribute(name = "companyId", required = false)
	private String companyId;

	@Attribute(name = "agendaTitle", required = false)
	private String agendaTitle;

	@Attribute(name = "arFrMtgSched", required = false)
	private String arFrMeetingSchedule;

	@Attribute(name = "isPrivate", required = false)
	private String privateFlag;

	@Attribute(name = "pt", required = false)
	private String pageType;

	@Attribute(name = "annotMode", required = false)
	private String annotMode;

	@Attribute(name = "primLang", required = false)
	@Path("meeting")
	private String meetingPrimLang;

	@Attribute(name = "primLang", required = false)
	@Path("arFr")
	private String arFrPrimLang;

	@Element(name = "i18ns", required = false)
	@Path("meeting")
	private MeetingLocalizationList meetingI18ns;

	@Element(name = "i18ns", required = false)
	@Path("arFr")
	private ArFrLocalizationList arFrI18ns;

	/**
	 * Company list read from the cmps element; when it is absent or empty, getPrimaryCompanyId
	 * falls back to companyId.
	 */
	@Element(name = "cmps", required = false)
	private CompanyConfig companies;

	/** Whether the assignees were already notified; kept in the device database only. */
	private boolean notifyTriggered;

	/** Kept on this device only; NONE until a change is marked pending. */
	private transient ChangeState changeState = ChangeState.NONE;

	public AgendaItem() {
		super();
	}

	/** A copy made by deserialisation has no state yet and counts as NONE. */
	public ChangeState getChangeState() {
		return changeState == null ? ChangeState.NONE : changeState;
	}

	public void setChangeState(ChangeState changeState) {
		this.changeState = changeState;
	}

	/**
	 * Trims the message, so "  Review  " is stored as "Review"; the rest of the item stays unset.
	 */
	public AgendaItem(String message) {
		super();
		this.message = StringUtils.trim(message);
	}
	
	@Override
	public String getMessage() {
		// Null reads as "", so callers, equals and hashCode all see an unset message as empty
		// text.
		return message == null ? "" : message;
	}

	/** The summary of the item: its message (getMessage). */
	public String getSummary() {
		return getMessage();
	}

	/** The meeting the item refers to (the message's refMeetingId): its meetingId. */
	public void setRefMeetingId(String refMeetingId) {
		setMeetingId(refMeetingId);
	}

	@Override
	public void setMessage(String message) {
		this.message = StringUtils.trim(message);
	}

	public String getPrivateNotes() {
		return privateNotes;
	}

	public void setPrivateNotes(String privateNotes) {
		this.privateNotes = StringUtils.trim(privateNotes);
	}

	/**
	 * Looks in the arFr localizations for an entry with a non-empty agenda title, passing the
	 * finder both the meeting's and the arFr primary languages. With no list or no match it
	 * returns the plain arFrAgendaTitle attribute.
	 */
	public String getLocalizedArFrAgendaTitle() {
		if (arFrI18ns != null) {
			ArFrLocalization localized = arFrI18ns.<ArFrLocalization>findByLocaleFiltered(
					localization -> StringUtils.isNotEmpty(localization.getAgendaTitle()),
					this.meetingPrimLang, this.arFrPrimLang);
			if (localized != null) {
				return localized.getAgendaTitle();
			}
		}
		return this.getArFrAgendaTitle();
	}

	public String getArFrAgendaTitle() {
		return arFrAgendaTitle;
	}

	public void setArFrAgendaTitle(String arFrAgendaTitle) {
		this.arFrAgendaTitle = arFrAgendaTitle;
	}

	public String getArFrMeetingTitle() {
		return arFrMeetingTitle;
	}

	/**
	 * Same search as getLocalizedArFrAgendaTitle, but for an entry with a non-empty meeting title,
	 * falling back to arFrMeetingTitle.
	 */
	public String getLocalizedArFrMeetingTitle() {
		if (arFrI18ns != null) {
			ArFrLocalization localized = arFrI18ns.<ArFrLocalization>findByLocaleFiltered(
					localization -> StringUtils.isNotEmpty(localization.getMeetingTitle()),
					this.meetingPrimLang, this.arFrPrimLang);
			if (localized != null) {
				return localized.getMeetingTitle();
			}
		}
		return this.getArFrMeetingTitle();
	}

	public void setArFrMeetingTitle(String arFrMeetingTitle) {
		this.arFrMeetingTitle = arFrMeetingTitle;
	}

	public String getHighlightId() {
		return highlightId;
	}

	public void setHighlightId(String highlightId) {
		this.highlightId = highlightId;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getMeetingStatus() {
		return meetingStatus;
	}

	public void setMeetingStatus(String meetingStatus) {
		this.meetingStatus = meetingStatus;
	}

	/**
	 * Searches the meeting localizations using only the meeting's primary language, and falls back
	 * to the meetingTitle attribute.
	 */
	public String getLocalizedMeetingTitle() {
		if (meetingI18ns != null) {
			MeetingLocalization localized = meetingI18ns.<MeetingLocalization>findByLocaleFiltered(
					localization -> StringUtils.isNotEmpty(localization.getMeetingTitle()),
					this.meetingPrimLang);
			if (localized != null) {
				return localized.getMeetingTitle();
			}
		}
		return this.getMeetingTitle();
	}

	public String getMeetingTitle() {
		return meetingTitle;
	}

	public void setMeetingTitle(String meetingTitle) {
		this.meetingTitle = meetingTitle;
	}

	public String getMeetingSchedule() {
		// Null or empty gives "", while getMeetingScheduleDate below passes the raw field, which
		// may still be null, to the parser.
		return StringUtils.defaultIfEmpty(meetingSchedule, "");
	}

	public LocalDateTime getMeetingScheduleDate() {
		return DateTimeUtil.parseDateTime(this.meetingSchedule);
	}

	public void setMeetingSchedule(String meetingSchedule) {
		this.meetingSchedule = meetingSchedule;
	}

	public String getMeetingType() {
		return StringUtils.defaultIfEmpty(meetingType, "");
	}

	public void setMeetingType(String meetingType) {
		this.meetingType = meetingType;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public CompanyConfig getCompanies() {
		return companies;
	}

	public void setCompanies(CompanyConfig companies) {
		this.companies = companies;
	}

	/**
	 * Like getLocalizedMeetingTitle, but for a non-empty agenda title, falling back to
	 * agendaTitle.
	 */
	public String getLocalizedAgendaTitle() {
		if (meetingI18ns != null) {
			MeetingLocalization localized = meetingI18ns.<MeetingLocalization>findByLocaleFiltered(
					localization -> StringUtils.isNotEmpty(localization.getAgendaTitle()),
					this.meetingPrimLang);
			if (localized != null) {
				return localized.getAgendaTitle();
			}
		}
		return this.getAgendaTitle();
	}

	public String getAgendaTitle() {
		return agendaTitle;
	}

	public void setAgendaTitle(String agendaTitle) {
		this.agendaTitle = agendaTitle;
	}

	public String getArFrMeetingSchedule() {
		return arFrMeetingSchedule;
	}

	public LocalDateTime getArFrMeetingScheduleDate() {
		return DateTimeUtil.parseDateTime(getArFrMeetingSchedule());
	}

	public void setArFrMeetingSchedule(String arFrMeetingSchedule) {
		this.arFrMeetingSchedule = arFrMeetingSchedule;
	}

	public String getPageType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	@Override
	public void setCount(Integer count) {
		// Stores the count as reminder-day text: 3 becomes "3" and null becomes "".
		setReminderDays(count == null ? "" : String.valueOf(count));
	}

	public String getAnnotMode() {
		return annotMode;
	}

	public void setAnnotMode(String annotMode) {
		this.annotMode = annotMode;
	}

	public String getMeetingPrimLang() {
		return meetingPrimLang;
	}

	public void setMeetingPrimLang(String meetingPrimLang) {
		this.meetingPrimLang = meetingPrimLang;
	}

	/** Marks the item for the next save: "U" updates it, "D" deletes it (the action saveItem reads). */
	public void setUpdateFlag(String flag) {
		setAction(flag);
	}

	public String getArFrPrimLang() {
		return arFrPrimLang;
	}

	public void setArFrPrimLang(String arFrPrimLang) {
		this.arFrPrimLang = arFrPrimLang;
	}

	public MeetingLocalizationList getMeetingI18ns() {
		return meetingI18ns;
	}

	public void setMeetingI18ns(MeetingLocalizationList meetingI18ns) {
		this.meetingI18ns = meetingI18ns;
	}

	public ArFrLocalizationList getArFrI18ns() {
		return arFrI18ns;
	}

	public void setArFrI18ns(ArFrLocalizationList arFrI18ns) {
		this.arFrI18ns = arFrI18ns;
	}

	public void applySettings(AnnotationVisibility state) {
		// requireNonNull runs first, so a null state throws NullPointerException before either
		// field changes.
		this.annotMode = Objects.requireNonNull(state).getCode();
		this.privateFlag = YesNoUtils.toYesNo(state.isPrivate());
	}

	/**
	 * The item's own asgns list wins when it has entries; otherwise the inherited assignees are
	 * returned. It must call super.getOtherAssignees, because this class's override calls back
	 * here and would loop.
	 */
	public List<? extends Attendee> getAttendeeList() {
		if (this.attendees != null && !this.attendees.isEmpty()) {
			return this.attendees;
		}
		return super.getOtherAssignees();
	}

	@Override
	public List<Attendee> getOtherAssignees() {
		// Unchecked cast of whichever list getAttendeeList returns, so callers get the asgns
		// entries whenever there are any.
		return (List<Attendee>) getAttendeeList();
	}

	/**
	 *
	 * @deprecated This converts an item's format from XML to TEXT
	 */
	@Deprecated
	public AgendaItemText toTextItem() {
		// Copies the message and the eight AgendaActionItem attributes from action through
		// objType. meetingId, authorName and everything that ActionItem and this class hold are
		// left unset in the copy.
		AgendaItemText agendaItemText = new AgendaItemText();

		agendaItemText.setMessage(this.getMessage());
		agendaItemText.setAction(this.getAction());
		agendaItemText.setAgendaId(this.getAgendaId());
		agendaItemText.setAuthorId(this.getAuthorId());
		agendaItemText.setAnnotDt(this.getAnnotDt());
		agendaItemText.setLastModDt(this.getLastModDt());
		agendaItemText.setSeq(this.getSeq());
		agendaItemText.setChangeCount(this.getChangeCount());
		agendaItemText.setObjType(this.getObjType());

		return agendaItemText;
	}

	@Override
	public boolean matchesAuthor(String userId) {
		// An attendee id match wins first; otherwise the author check runs, and its matchesId call
		// reaches the override below, which scans the attendees again before checking the single
		// assignee id.
		for (Attendee attendee : getAttendeeList()) {
			if (userId.equals(attendee.getId())) {
				return true;
			}
		}

		return super.matchesAuthor(userId);
	}

	@Override
	public boolean matchesId(String userId){
		// True when any attendee has this id, otherwise when it is the single assigned user id;
		// userId must not be null.
		for (Attendee attendee : getAttendeeList()) {
			if (userId.equals(attendee.getId())) {
				return true;
			}
		}

		return super.matchesId(userId);
	}

	public boolean isPast() {
		// Compares whole dates in UTC: no due date, or a due date equal to today's UTC date, is
		// not past; only a strictly earlier day is.
		LocalDate due = this.getDueLocalDate();
		if (due == null) {
			return false;
		}
		return due.isBefore(LocalDate.now(ZoneOffset.UTC));
	}

	/** The date the item's status last changed (completed, cancelled, put on hold): the DMS's complDt. */
	public LocalDateTime getUpdateTime() {
		return getCompletionDateTime();
	}

	/** The date the outstanding list sorts by: the due date (null without one). */
	public LocalDate getSortDate() {
		return getDueLocalDate();
	}
	public String getPrivateValue() {
		return privateFlag;
	}

	public void setPrivateValue(String privateFlag) {
		this.privateFlag = privateFlag;
	}

	public boolean isPrivate() {
		// Only an exact "Y" counts; "y", "N", "" and null all mean not private.
		return "Y".equals(this.privateFlag);
	}

	public void setPrivate(boolean flag) {
		// Writes "Y" or "N", which isPrivate and getPrivateValue then see.
		this.setPrivateValue(flag ? "Y" : "N");
	}

	public AgendaType getVisibility() {
		return AgendaType.fromValue(this.getAttachType());
	}

	@Override
	public List<String> getCompanyIds() {
		// Without a company config this is an immutable empty list; otherwise it is a new list of
		// the entries' ids, in list order.
		if (this.companies == null) {
			return Collections.emptyList();
		}
		return this.companies.getCompanyList().stream().map(CompanyEntry::getId).collect(Collectors.toList());
	}

	@Override
	public String getPrimaryCompanyId() {
		// Prefers the config's primary id, and falls back to the companyId attribute when there is
		// no config or the config is empty.
		return this.companies == null || this.companies.isEmpty() ? this.companyId : this.companies.getPrim();
	}

	// Callers name these fields after the server's action item record; they are the same values.

	public String getActionItemKey() {
		return getId();
	}

	public String getActionItemId() {
		return getId();
	}

	public void setActionItemId(String actionItemId) {
		setId(actionItemId);
	}

	public String getActionId() {
		return getId();
	}

	public void setActionId(String actionId) {
		setId(actionId);
	}

	public String getOwnerId() {
		return getAuthorId();
	}

	public void setOwnerId(String ownerId) {
		setAuthorId(ownerId);
	}

	public String getOwnerName() {
		return getAuthorName();
	}

	public void setOwnerName(String ownerName) {
		setAuthorName(ownerName);
	}

	public String getCreatedTime() {
		return getAnnotDt();
	}

	public void setCreatedTime(String createdTime) {
		setAnnotDt(createdTime);
	}

	public void setLastModified(String lastModified) {
		setLastModDt(lastModified);
	}

	public void setRevision(String revision) {
		setChangeCount(revision);
	}

	public void setSortOrder(String sortOrder) {
		setSeq(sortOrder);
	}

	public void setGroupKey(String groupKey) {
		setDocId(groupKey);
	}

	public String getItemType() {
		return getAttachType();
	}

	/** The attach type code, read by ItemOrigin.fromCode. */
	public String getOrigin() {
		return getAttachType();
	}

	public void setItemType(String itemType) {
		setAttachType(itemType);
	}

	public String getSyncAction() {
		return getAction();
	}

	public String getStatusCode() {
		return getStatus();
	}

	/** The agenda section's heading (AgendaSection.getHeading), which the dialogs store as the agenda id. */
	public String getSectionHeading() {
		return getAgendaId();
	}

	public String getDescription() {
		return getMessage();
	}

	public String getRemarks() {
		return getPrivateNotes();
	}

	/** The details of the item: its remarks, as getRemarks. */
	public String getDetails() {
		return getRemarks();
	}

	/** The id of the item's document, as getDocId. */
	public String getDocumentId() {
		return getDocId();
	}

	/** The item's page number in its document (as text), as getPageId. */
	public String getPageNo() {
		return getPageId();
	}

	/** The id of the item's post-it: its highlight id, as getHighlightId. */
	public String getPostItId() {
		return getHighlightId();
	}

	public String getAssigneeId() {
		return getAssignUserId();
	}

	public void setAssigneeName(String assigneeName) {
		setAssignTo(assigneeName);
	}

	public String getAssignedTo() {
		return getAssignTo();
	}

	public String getNotificationDate() {
		return getAssignNotifDate();
	}

	public List<Attendee> getAssignees() {
		return getOtherAssignees();
	}

	public boolean isNotifyTriggered() {
		return notifyTriggered;
	}

	public boolean getNotifyTriggered() {
		return notifyTriggered;
	}

	public void setNotifyTriggered(boolean notifyTriggered) {
		this.notifyTriggered = notifyTriggered;
	}

	/** Completing reopens a completed item as outstanding, and completes any other. */
	public void toggleStatus() {
		setStatus(ActionItemStatus.fromLetter(getStatus()).isCompleted() ? ActionItemStatus.OUTSTANDING.getLetter()
				: ActionItemStatus.COMPLETED.getLetter());
	}

	// PromptRecordSink, as ActionItemDialog.save fills an item: the sink's names stand for these fields.

	@Override
	public void setTitle(String subject) {
		setMessage(subject);
	}

	@Override
	public void setNote(String progressNotes) {
		setPrivateNotes(progressNotes);
	}

	@Override
	public void setDescription(String agendaTitle) {
		setAgendaTitle(agendaTitle);
	}

	@Override
	public void setAddress(String agendaId) {
		setAgendaId(agendaId);
	}

	/**
	 * The sink's visibility value carries the status letter; it is unrelated to the AgendaType
	 * that getVisibility returns.
	 */
	@Override
	public void setVisibility(String status) {
		setStatus(status);
	}

	@Override
	public void setRole(String completeDate) {
		setCompletionDate(completeDate);
	}

	@Override
	public void setDepartment(String dueDate) {
		setDueDate(dueDate);
	}

	@Override
	public void setPhone(String modifiedBy) {
		setLastModifiedBy(modifiedBy);
	}

	@Override
	public void setLegacyFlag(boolean privateFlag) {
		setPrivate(privateFlag);
	}

	@Override
	public void setVisibilityState(AnnotationVisibility state) {
		applySettings(state);
	}

	@Override
	public void setName(String name) {
		setAssignTo(name);
	}

	@Override
	public void setEmail(String email) {
		setAssignEmail(email);
	}

	@Override
	public void setPrompted(String prompted) {
		setAssignPrompted(prompted);
	}

	@Override
	public void setNotifyDate(String notifyDate) {
		setAssignNotifDate(notifyDate);
	}

	@Override
	public void setAttendees(List<Attendee> attendees) {
		// Sets only the inherited assignees; a non-empty asgns list still wins in getAttendeeList.
		setOtherAssignees(attendees);
	}

	/** The sink's setId is the first assignee's id; this item's own id (ActionItem.setId) stays. */
	@Override
	public void bindAttendees(List<Attendee> attendees) {
		// The item's id is saved first, because the default bindAttendees writes the first
		// assignee's id through setId.
		String id = getId();
		PromptRecordSink.super.bindAttendees(attendees);
		// At this point getId returns the assignee's id, which becomes the single assigned user id
		// before the item's own id is put back.
		setAssignUserId(getId());
		setId(id);
	}

	/**
	 * The dialog's whole assignee list: the first fills the single assignee fields (bindAttendees) and the whole list
	 * is the item's assignees, as ACTION_ITEM_ASSIGNEE keeps and gives them back (saveItem, findAssignees).
	 */
	@Override
	public void setAssignees(List<Attendee> assignees) {
		bindAttendees(assignees);
		// Clearing asgns makes getAttendeeList fall back to the list set next; without this, an
		// older asgns list would still be returned as the assignees.
		this.attendees = new ArrayList<AssignmentEntry>();
		setOtherAssignees(assignees);
	}

}
