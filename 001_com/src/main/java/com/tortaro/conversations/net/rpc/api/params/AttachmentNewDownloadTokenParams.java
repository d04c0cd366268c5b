/*
 * Wraps one immutable attachment ID as request parameters; toString prints it unmasked for logs.
 */
package com.tortaro.conversations.net.rpc.api.params;

public class AttachmentNewDownloadTokenParams {
	public final String attachment_id;

	public AttachmentNewDownloadTokenParams(String attachment_id) {
		super();
		this.attachment_id = attachment_id;
	}

	@Override
	public String toString() {
		return "AttachmentNewDownloadTokenParams [attachment_id="
				+ attachment_id + "]";
	}
}
