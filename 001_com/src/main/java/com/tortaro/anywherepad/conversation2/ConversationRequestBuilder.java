/*
 * Gathers the values for a conversation request through setters that each return the builder, so
 * calls can be chained, and hands them back through plain getters. Nothing is validated: every
 * field starts as null and accepts null, except the API version, which starts as "1". Attachments
 * are collected in two ways. setAttachment replaces the whole list, and addAttachment appends to
 * it.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.conversations.net.rpc.api.AnnotationRectangle;
import com.tortaro.conversations.net.rpc.api.ConversationVisibility;
import com.tortaro.conversations.net.rpc.api.MeetingType;

import java.util.ArrayList;
import java.util.List;

public class ConversationRequestBuilder {
	private String subject;
	private String description;
	private String conversationId;	 
	private Integer pageNumber;
	private String fileId;
	/**
	 * List fields keep the caller's reference rather than a copy, so later changes made by the
	 * caller show through the getters.
	 */
	private List<AnnotationRectangle> annotations;
	private ConversationVisibility visibility;
	private List<Long> recipientIds;
	/**
	 * Stays null until setAttachment or addAttachment first runs, so getAttachments can return
	 * null on a fresh builder.
	 */
	private List<AttachmentInfo> attachments;
	/**
	 * The only field with a non-null starting value; every other field begins as null.
	 */
	private String apiVersion="1";
    private MeetingType meetingType;
    private Boolean notify;
	
	public String getSubject() {
		return subject;
	}
	public ConversationRequestBuilder setSubject(String subject) {
		this.subject = subject;
		return this;
	}
	public String getDescription() {
		return description;
	}
	public ConversationRequestBuilder setDescription(String description) {
		this.description = description;
		return this;
	}
	public String getConversationId() {
		return conversationId;
	}
	public ConversationRequestBuilder setConversationId(String conversationId) {
		this.conversationId = conversationId;
		return this;
	}
	
	public Integer getPageNumber() {
		return pageNumber;
	}
	public ConversationRequestBuilder setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
		return this;
	}
	public String getFileId() {
		return fileId;
	}
	public ConversationRequestBuilder setFileId(String fileId) {
		this.fileId = fileId;
		return this;
	}
	public List<AnnotationRectangle> getAnnotations() {
		return annotations;
	}
	public ConversationRequestBuilder setAnnotations(List<AnnotationRectangle> annotations) {
		this.annotations = annotations;
		return this;
	}
	public ConversationVisibility getVisibility() {
		return visibility;
	}
	public ConversationRequestBuilder setVisibility(ConversationVisibility visibility) {
		this.visibility = visibility;
		return this;
	}
	public List<Long> getRecipientIds() {
		return recipientIds;
	}
	public ConversationRequestBuilder setRecipientIds(List<Long> recipientIds) {
		this.recipientIds = recipientIds;
		return this;
	}
	/**
	 * Throws away any attachments added so far and starts a new list. A null argument leaves that
	 * list empty rather than null. For example, addAttachment(a), then addAttachment(b), then
	 * setAttachment(null) leaves zero attachments.
	 */
	public ConversationRequestBuilder setAttachment(AttachmentInfo attachment) {
		this.attachments = new ArrayList<>();
		if (attachment != null) {
			this.attachments.add(attachment);
		}
		return this;
	}
	/**
	 * Creates the list on first use and then appends. A null argument is skipped but still creates
	 * the list, so a first call of addAttachment(null) makes getAttachments return an empty list
	 * instead of null.
	 */
	public ConversationRequestBuilder addAttachment(AttachmentInfo attachment) {
		if (this.attachments == null) {
			this.attachments = new ArrayList<>();
		}
		if (attachment != null) {
			this.attachments.add(attachment);
		}
		return this;
	}

	/**
	 * Returns the internal list itself, so a caller that changes it also changes the builder's
	 * state.
	 */
	public List<AttachmentInfo> getAttachments() {
		return attachments;
	}
	public String getApiVersion() {
		return apiVersion;
	}
	
	public ConversationRequestBuilder setApiVersion(String version) {
		this.apiVersion = version;
		return this;
	}
	public MeetingType getMeetingType() {
		return meetingType;
	}
	public ConversationRequestBuilder setMeetingType(MeetingType meetingType) {
		this.meetingType = meetingType;
		return this;
	}
	public Boolean getNotify() {
		return notify;
	}
	public ConversationRequestBuilder setNotify(Boolean notify) {
		this.notify = notify;
		return this;
	}
	
}
