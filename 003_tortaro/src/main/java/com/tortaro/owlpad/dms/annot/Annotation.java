/*
 * Holds the attributes shared by annotations parsed from DMS XML; Highlight and FreeHandStroke
 * extend it, and FileAnnotationDigester fills the fields through these setters by matching XML
 * attributes to property names.
 */
package com.tortaro.owlpad.dms.annot;

import org.apache.commons.lang.StringEscapeUtils;

public class Annotation {

	private String guid;
	private int color;
	private int privateInd;
	private String action;
	private long createBy;
	private String createByName;
	private int changeCount;
	private String meetingId;
	public Annotation() {
		
	}
	
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public int getPrivateInd() {
		return privateInd;
	}
	public void setPrivateInd(int privateInd) {
		this.privateInd = privateInd;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public long getCreateBy() {
		return createBy;
	}
	public void setCreateBy(long createBy) {
		this.createBy = createBy;
	}
	public String getCreateByName() {
		return createByName;
	}
	
	/**
	 * Returns the creator name with XML special characters escaped by Commons Lang, so a & b
	 * becomes a &amp; b; the stored name itself stays unescaped.
	 */
	public String getXMLEscapedCreateByName() {
		return StringEscapeUtils.escapeXml(createByName);
	}
	public void setCreateByName(String createByName) {
		this.createByName = createByName;
	}
	public int getChangeCount() {
		return changeCount;
	}

	public void setChangeCount(int changeCount) {
		this.changeCount = changeCount;
	}

	public String getMeetingId() {
		return this.meetingId;
	}

	public void setMeetingId(String meetingId) {
		// A null meeting id is stored as an empty string, so getMeetingId returns null only if
		// this setter was never called.
		this.meetingId = (meetingId == null) ? "" : meetingId;
	}

}
