/*
 * Forwards each successful attachment download to MemoManager.updateAttachment, which refreshes
 * the memo only if its conversation is open.
 */
package com.tortaro.anywherepad.memo.download;

import com.tortaro.anywherepad.network.Callback;

class AttachmentDownloadListener implements Callback<AttachmentDownloadParams> {
	
	final MemoManager manager;
	
	AttachmentDownloadListener(MemoManager manager) {
		this.manager = manager;
	}

	@Override
	public void notify(AttachmentDownloadParams params) {
		manager.updateAttachment(params);
	}

}
