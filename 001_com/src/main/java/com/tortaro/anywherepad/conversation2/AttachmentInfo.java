/*
 * A plain mutable holder for one attachment: its file name, URL, MIME type and a list of
 * AttachmentDefinition entries, exposed both as public fields and through getters and setters.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.conversations.net.rpc.api.AttachmentDefinition;

import java.util.List;

public class AttachmentInfo {
	public String fileName;
	public String fileUrl;	
	public String mimeType;
	/**
	 * The setter stores the caller's list reference as given, so later changes to that list show
	 * through getDefinitions.
	 */
	public List<AttachmentDefinition> definitions;

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public List<AttachmentDefinition> getDefinitions() {
		return definitions;
	}
	public void setDefinitions(List<AttachmentDefinition> definitions) {
		this.definitions = definitions;
	}
	

}
