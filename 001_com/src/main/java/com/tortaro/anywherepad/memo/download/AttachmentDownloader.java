/*
 * Queue thread that downloads memo attachments one at a time through ConversationManager.
 */
package com.tortaro.anywherepad.memo.download;

import com.tortaro.anywherepad.conversation2.ConversationManager;

public class AttachmentDownloader extends DownloadQueueThread<AttachmentDownloadParams> {
	
	public AttachmentDownloader() {
		super("Conversation Attachment Downloader Thread");
	}

	/**
	 * Reports success at once, while the item is still current, and always returns true, so
	 * failure listeners never run for this thread.
	 */
	@Override
	boolean download(AttachmentDownloadParams params) {
		ConversationManager.getInstance().downloadMemoAttachment(params);
		notifySuccess(params);
		return true;
	}

	@Override
	void onDownloadComplete() {
		// nothing to do
	}

}
