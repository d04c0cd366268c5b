/*
 * Holds the meeting-agenda attributes of an action item on top of what ActionItem keeps. Simple
 * XML maps them to attributes of an "ai" element, and the class is also Java-serialisable. equals
 * and hashCode read the same twenty values through getters, so a subclass that overrides a getter
 * such as getMessage changes what is compared. The change count is kept as text and is read or
 * bumped as an int by getChangeCountValue and incrementChangeCount. matchesAuthor and matchesId
 * decide whether a user id is tied to the item, and subclasses widen both.
 */
package com.tortaro.anywherepad.actionitem;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Root(name = "ai", strict = false)
public class AgendaActionItem extends ActionItem implements Serializable {
	private static final long serialVersionUID = -1319861919073018422L;
	private static final Logger logger = LoggerFactory.getLogger(AgendaActionItem.class);

	@Attribute(name = "meetingId", required = false)
	private String meetingId;
	
	/**
	 * Has no XML annotation, so Simple XML neither reads nor writes it; only setAuthorName fills
	 * it, yet it still takes part in equals and hashCode.
	 */
	private String authorName;
	
	@Attribute(name = "action", required = false)
	private String action;

	@Attribute(name = "agendaId", required = false)
	private String agendaId;

	/**
	 * Stored in the XML as the createBy attribute.
	 */
	@Attribute(name = "createBy", required = false)
	private String authorId;

	@Attribute(name = "annotDt", required = false)
	private String annotDt;

	@Attribute(name = "lastModDt", required = false)
	private String lastModDt;

	@Attribute(name = "seq", required = false)
	private String seq;

	@Attribute(name = "changeCount", required = false)
	private String changeCount;

	@Attribute(name = "objType", required = false)
	private String objType;

	@Override
	public int hashCode() {
		// Mixes the same values that equals compares, in the same order, so items that are equal
		// get the same hash; getMessage goes through the subclass's override.
		return computeHash(31,
				this.getAttachType(),
				this.getId(),
				this.getAssignTo(),
				this.getAssignUserId(),
				this.getDueDate(),
				this.getStatus(),
				this.getCompletionDate(),
				this.getLastModifiedBy(),
				this.getOtherAssignees(),
				this.getMeetingId(),
				this.getAuthorName(),
				this.getMessage(),
				this.getAction(),
				this.getAgendaId(),
				this.getAuthorId(),
				this.getAnnotDt(),
				this.getLastModDt(),
				this.getSeq(),
				this.getChangeCount(),
				this.getObjType());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// obj.getClass() below is reached only when super.equals has returned true.
		if (!super.equals(obj)) {
			return false;
		}
		// Exact class match: an AgendaItem never equals an AgendaItemText, even with the same
		// values.
		if (getClass() != obj.getClass()) {
			return false;
		}
		AgendaActionItem other = (AgendaActionItem) obj;
		return new EqualsBuilder()
				.append(this.getAttachType(), other.getAttachType())
				.append(this.getId(), other.getId())
				.append(this.getAssignTo(), other.getAssignTo())
				.append(this.getAssignUserId(), other.getAssignUserId())
				.append(this.getDueDate(), other.getDueDate())
				.append(this.getStatus(), other.getStatus())
				.append(this.getCompletionDate(), other.getCompletionDate())
				.append(this.getLastModifiedBy(), other.getLastModifiedBy())
				.append(this.getOtherAssignees(), other.getOtherAssignees())
				.append(this.getMeetingId(), other.getMeetingId())
				.append(this.getAuthorName(), other.getAuthorName())
				.append(this.getMessage(), other.getMessage())
				.append(this.getAction(), other.getAction())
				.append(this.getAgendaId(), other.getAgendaId())
				.append(this.getAuthorId(), other.getAuthorId())
				.append(this.getAnnotDt(), other.getAnnotDt())
				.append(this.getLastModDt(), other.getLastModDt())
				.append(this.getSeq(), other.getSeq())
				.append(this.getChangeCount(), other.getChangeCount())
				.append(this.getObjType(), other.getObjType())
				.isEquals();
	}

	public String getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}
	
	public String getAuthorName() {
		return authorName;
	}
	
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	/**
	 * The message isn't stored at this level: this returns null and setMessage drops its argument;
	 * AgendaItem and AgendaItemText override both to keep it.
	 */
	public String getMessage() {
		return null;
	}

	public void setMessage(String meetingMessage) {
	}
	
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAgendaId() {
		return agendaId;
	}

	public void setAgendaId(String agendaId) {
		this.agendaId = agendaId;
	}

	public String getAuthorId() {
		return this.authorId;
	}
	
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	
	public String getAnnotDt() {
		return annotDt;
	}

	public void setAnnotDt(String annotDt) {
		this.annotDt = annotDt;
	}

	public String getLastModDt() {
		return lastModDt;
	}

	public void setLastModDt(String lastModDt) {
		this.lastModDt = lastModDt;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getChangeCount() {
		return changeCount;
	}

	/**
	 * Null or non-numeric text is logged as an error and read as 0, e.g. "12" gives 12 while null
	 * or "abc" gives 0.
	 */
	public int getChangeCountValue() {
		try {
			return Integer.parseInt(this.getChangeCount());
		} catch (NumberFormatException e) {
			logger.error("Unable to parse changeCount. " + this.getChangeCount(), e);
			return 0;
		}
	}

	public void setChangeCount(String changeCount) {
		this.changeCount = changeCount;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	/**
	 * Writes the count back as text one higher, e.g. "4" becomes "5"; text that can't be parsed,
	 * null included, restarts the count at "1" with a warning.
	 */
	public void incrementChangeCount() {
		int count;

		try {
			count = Integer.parseInt(this.getChangeCount());
			count++;
			this.setChangeCount(String.valueOf(count));
		} catch (NumberFormatException e) {
			logger.warn("Change count is null, setting it to 1", e);
			this.setChangeCount("1");
		}
		
	}

	@Override
	public String toString() {
		return "AgendaActionItem{" +
				"meetingId='" + meetingId + '\'' +
				", authorName='" + authorName + '\'' +
				", message='" + this.getMessage() + '\'' +
				", action='" + action + '\'' +
				", agendaId='" + agendaId + '\'' +
				", authorId='" + authorId + '\'' +
				", annotDt='" + annotDt + '\'' +
				", lastModDt='" + lastModDt + '\'' +
				", seq='" + seq + '\'' +
				", changeCount='" + changeCount + '\'' +
				", objType='" + objType + '\'' +
				'}' + super.toString();
	}

	/**
	 * True when userId is the author (createBy) or when matchesId accepts it; matchesId is
	 * dispatched, so a subclass's wider check applies here too. userId must not be null, because
	 * equals is called on it.
	 */
	public boolean matchesAuthor(String userId) {
		return userId.equals(authorId) || matchesId(userId);
	}

	/**
	 * Compares against the single assigned user id only; userId must not be null.
	 */
	public boolean matchesId(String userId) {
		return userId.equals(this.getAssignUserId());
	}
}
