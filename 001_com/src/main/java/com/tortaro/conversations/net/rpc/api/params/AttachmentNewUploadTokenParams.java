/*
 * Holds an optional token as request parameters, printed by toString.
 */
package com.tortaro.conversations.net.rpc.api.params;

public class AttachmentNewUploadTokenParams {
	public final String token;

	public AttachmentNewUploadTokenParams() {
		// The no-argument form leaves the token null.
		this(null);
	}

	public AttachmentNewUploadTokenParams(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return "AttachmentNewUploadTokenParams [token=" + token + "]";
	}
}
