/*
 * Abstract base for the fields common to annotations: document, meeting, page number, creation
 * time and server id, each with a plain getter and setter. A new instance takes its server id and
 * creation time from the current SessionInfo, while the copy constructor takes all five fields
 * from another instance.
 */
package com.tortaro.anywherepad.annotation.model;

import com.tortaro.anywherepad.session.SessionInfo;

public abstract class AnnotationBase
{
	private String documentId;
	private String meetingId;
	private int pageNo;
	private long createdAt;
	private String serverId;

	public AnnotationBase()
	{
		// Reads the current session twice; document and meeting stay null and page stays 0 until
		// their setters run.
		setServerId(SessionInfo.getCurrent().getServerUrl());
		setCreatedAt(SessionInfo.getCurrent().getLastActive());
	}

	protected AnnotationBase(AnnotationBase anno)
	{
		// Assigns the fields directly instead of through the setters, so an instance copied this
		// way never reads the session.
		super();
		this.documentId = anno.documentId;
		this.meetingId = anno.meetingId;
		this.pageNo = anno.pageNo;
		this.createdAt = anno.createdAt;
		this.serverId = anno.serverId;
	}

	public final String getMeetingId()
	{
		return this.meetingId;
	}

	public final void setMeetingId(String meetingId)
	{
		this.meetingId = meetingId;
	}

	public void setDocumentId(String documentId)
	{
		this.documentId = documentId;
	}

	public String getDocumentId()
	{
		return this.documentId;
	}

	public int getPageNo()
	{
		return this.pageNo;
	}

	public void setPageNo(int pageNo)
	{
		this.pageNo = pageNo;
	}

	public long getCreatedAt()
	{
		return this.createdAt;
	}

	public void setCreatedAt(long createdAt)
	{
		this.createdAt = createdAt;
	}

	public String getServerId()
	{
		return this.serverId;
	}

	public void setServerId(String serverId)
	{
		this.serverId = serverId;
	}
}
