package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile;
import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.readstatus.ReadStatus;
import com.tortaro.anywherepad.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * One file (or resolution) of a meeting agenda, filled from the meeting XML attributes. A
 * resolution carries a resId instead of a document.
 */
public class MeetingFile implements NoteTarget, PermUserWriter, Marker, Serializable, Comparable<MeetingFile> {

	private static final long serialVersionUID = 1L;
	private static final String YES_FLAG = "Y";

	private String itemNo = "";
	private String docId = "";
	private String name = "";
	private String size;
	private String convertedSize;
	private String objId = "";
	private String mtgAgendaId = "";
	private String lastModDt = "";
	private String pageCount;
	private String restricted = "";
	private String readStatus;
	private String readTimestamp;
	private String infoClass = "";
	private String infoClassNote = "";
	private String resId;
	private String createDt = "";
	private String unread = "N";
	private List<String> permUsers = new ArrayList<String>();

	public MeetingFile() {
	}

	/** Filled from a stored MEETING_SCHED_AGENDA_FILE row. */
	public MeetingFile(MeetingSchedAgendaFile row) {
		setItemNo(row.getStringValue(MeetingSchedAgendaFile.fileNoColumn));
		setDocId(row.getStringValue(MeetingSchedAgendaFile.docIdColumn));
		setName(row.getStringValue(MeetingSchedAgendaFile.nameColumn));
		setPageCount(row.getStringValue(MeetingSchedAgendaFile.numPagesColumn));
		setRestricted(row.getStringValue(MeetingSchedAgendaFile.restrictedIndColumn));
		setObjId(row.getStringValue(MeetingSchedAgendaFile.objIdColumn));
		setResId(row.getStringValue(MeetingSchedAgendaFile.resolnIdColumn));
		setLastModDt(row.getStringValue(MeetingSchedAgendaFile.lastUpdDtColumn));
		setUnread(row.getStringValue(MeetingSchedAgendaFile.unreadColumn));
		setInfoClass(row.getInfoClass() == null ? null : row.getInfoClass().getLabel());
		setInfoClassNote(row.getInfoClassHeaderNote());
	}

	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public Integer getSizeAsInteger() {
		return TimeUtils.parseIntegerOrNull(size);
	}

	public String getConvertedSize() {
		return convertedSize;
	}

	public void setConvertedSize(String convertedSize) {
		this.convertedSize = convertedSize;
	}

	public Integer getConvertedSizeAsInteger() {
		return TimeUtils.parseIntegerOrNull(convertedSize);
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getMtgAgendaId() {
		return mtgAgendaId;
	}

	public void setMtgAgendaId(String mtgAgendaId) {
		this.mtgAgendaId = mtgAgendaId;
	}

	public String getLastModDt() {
		return lastModDt;
	}

	public void setLastModDt(String lastModDt) {
		this.lastModDt = lastModDt;
	}

	public long getLastModDtLong() {
		return TimeUtils.parseLongSafe(lastModDt);
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	/** 0 when the page count is missing or not a number. */
	public int getPageCountInt() {
		Integer count = TimeUtils.parseIntegerOrNull(pageCount);
		return count == null ? 0 : count;
	}

	public String getRestricted() {
		return restricted;
	}

	public void setRestricted(String restricted) {
		this.restricted = restricted;
	}

	public boolean isFileRestricted() {
		return YES_FLAG.equalsIgnoreCase(restricted);
	}

	@Override
	public void addPermUser(String userId) {
		permUsers.add(userId);
	}

	public List<String> getPermUsers() {
		return permUsers;
	}

	/**
	 * Same rule as the agenda's: an unrestricted file is visible to everyone; a restricted one to
	 * organisers (unless the meeting requires restricted organisers) and to its permitted users.
	 */
	public boolean isVisibleTo(RemoteMeetingDetails meeting, ArrayList<Organiser> organisers) {
		if (!isFileRestricted()) {
			return true;
		}
		String currentUserId = AppContext.getLoginUser().getUserId();
		if (!meeting.requiresRestrictedOrganisers()) {
			for (Organiser org : organisers) {
				if (StringUtils.equals(currentUserId, org.getUserId())) {
					return true;
				}
			}
		}
		return permUsers.contains(currentUserId);
	}

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public ReadStatus getReadStatusAsDocumentReadStatus() {
		return ReadStatus.fromCode(readStatus);
	}

	public String getReadTimestamp() {
		return readTimestamp;
	}

	public void setReadTimestamp(String readTimestamp) {
		this.readTimestamp = readTimestamp;
	}

	public String getInfoClass() {
		return infoClass;
	}

	public void setInfoClass(String infoClass) {
		this.infoClass = infoClass;
	}

	public Annotation getInfoClassAsObject() {
		return Annotation.of(infoClass);
	}

	public String getInfoClassNote() {
		return infoClassNote;
	}

	@Override
	public void setInfoClassNote(String infoClassNote) {
		this.infoClassNote = infoClassNote;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public boolean isResolution() {
		return StringUtils.isNotEmpty(resId);
	}

	public String getCreateDt() {
		return createDt;
	}

	public void setCreateDt(String createDt) {
		this.createDt = createDt;
	}

	/** "Y" or "N", as stored in the UNREAD column. */
	public String getUnread() {
		return unread;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}

	/** Orders by item number, numerically where both are numbers. */
	@Override
	public int compareTo(MeetingFile other) {
		Integer mine = TimeUtils.parseIntegerOrNull(itemNo);
		Integer theirs = TimeUtils.parseIntegerOrNull(other.itemNo);
		if (mine != null && theirs != null) {
			return mine.compareTo(theirs);
		}
		return StringUtils.compare(itemNo, other.itemNo);
	}
}
