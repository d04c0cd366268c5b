/*
 * Shared base for survey organisers and participants, holding the XML attributes both carry:
 * sequence, user id, name, title and last-modified data. Values are stored as the strings read
 * from XML, and the getters parse them on demand into Integer or LocalDateTime. It also supplies
 * the user id and name that the UserProfile interface asks for.
 */
package com.tortaro.survey.model;

import com.tortaro.anywherepad.meeting.UserProfile;
import com.tortaro.anywherepad.utils.TimeUtils;
import com.tortaro.anywherepad.utils.DateTimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.simpleframework.xml.Attribute;

public abstract class Member implements UserProfile, Serializable {
	private static final long serialVersionUID = -565974039603374907L;

	@Attribute(name = "seq", required = false)
	private String sequence;
	
	@Attribute(name = "userId", required = false)
	private String userId;
	
	@Attribute(name = "name", required = false)
	private String name;
	
	@Attribute(name = "title", required = false)
	private String title;
	
	@Attribute(name = "lastModBy", required = false)
	private String lastModifiedBy;
	
	@Attribute(name = "lastModDt", required = false)
	private String lastModifiedDate;
	
	public Member() { }

	public Integer getSequence() {
		return TimeUtils.parseIntegerOrNull(sequence);
	}

	@Override
	public String getUserId() {
		return userId;
	}
	
	/**
	 * Gives the same user id as getUserId, parsed as a number through
	 * TimeUtils.parseIntegerOrNull.
	 */
	public Integer getUserIdNumber() {
		return TimeUtils.parseIntegerOrNull(userId);
	}

	@Override
	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}
	
	/**
	 * Package-private access to the unparsed date string, for code in this package that needs it
	 * without parsing.
	 */
	String getLastModifiedDateRaw() {
		return lastModifiedDate; 
	}

	public LocalDateTime getLastModifiedDate() {
		return DateTimeUtil.parseDateTime(lastModifiedDate);
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}
	
}
