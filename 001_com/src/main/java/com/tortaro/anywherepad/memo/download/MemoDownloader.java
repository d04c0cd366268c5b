/*
 * Queue thread that requests one memo range at a time from the server and waits for MemoManager to
 * report those memos as received.
 */
package com.tortaro.anywherepad.memo.download;

import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.conversations.net.rpc.api.SortOrder;
import com.tortaro.conversations.net.rpc.api.params.ConversationMemoFetchParams;

public class MemoDownloader extends DownloadQueueThread<MemoDownloadParams> {
	
	public MemoDownloader() {
		super("Conversation Memo Downloader Thread.");
	}
	
	private final Object lock = new Object();
	private boolean responseReceived = false;

	@Override
	boolean download(MemoDownloadParams params) {
		synchronized(lock) {
			try {
				// Reset for each range so that a report for an earlier range does not count.
				responseReceived = false;
				ConversationManager cm = ConversationManager.getInstance();
				ConversationMemoFetchParams ps = new ConversationMemoFetchParams(
						params.getConversationId(), 
						null, 
						(long)params.getMemoStart(), 
						(long)params.getMemoEnd(), 
						SortOrder.asc);

				// Waits up to 30 seconds only when the fetch future yields true. wait releases
				// lock, so onDownloadComplete can set responseReceived and notify. If no matching
				// report comes in time, false is returned and failure listeners run.
				boolean received = cm.fetchMemos(ps, null).get();
				if (received) {
					// Did not receive response (yet)
					lock.wait(30000);
				}
				return responseReceived;
			} catch (Exception e) {
				LOG4.error("An exception has occurred while waiting to download " + params);
				return false;
			}
		}
	}

	@Override
	void onDownloadComplete() {
		synchronized(lock) {
			responseReceived = true;
			lock.notifyAll();
		}
	}

}
