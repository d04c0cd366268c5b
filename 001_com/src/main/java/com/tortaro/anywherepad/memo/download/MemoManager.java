/*
 * Coordinates memo paging: decides which memo ranges and attachments to download, feeds them to
 * one MemoDownloader and one AttachmentDownloader, and displays the results. manageConversations
 * queues background work, while startConversation sets the open conversation; only that
 * conversation's results reach the UI through fetchAndDisplay and updateAttachment. Received memos
 * arrive through handleMemoNotifications, which completes the matching range so that
 * MemoFetchListener triggers display. With pagination off, the paging methods return early and
 * attachments are requested directly.
 */
package com.tortaro.anywherepad.memo.download;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.ConversationList;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.conversation.VoiceClip;
import com.tortaro.anywherepad.event.conversation.MemoEvent;
import com.tortaro.anywherepad.handler.conversation.MemoNotificationLogicHandler;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.conversation2.ConversationStore;
import com.tortaro.anywherepad.event.ConversationMemoEvent;
import com.tortaro.anywherepad.event.ConversationMemoSelectedEvent;
import com.tortaro.anywherepad.event.MemoListEvent;
import com.tortaro.anywherepad.L.widgets.thread.DownloadState;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.conversations.net.rpc.api.AttachmentNotification;
import com.tortaro.conversations.net.rpc.api.notifications.MemoNotification;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoManager {
	
	private static final Logger LOG = LoggerFactory.getLogger(MemoManager.class);

	/**
	 * Page sizes come from system parameters when pagination is on and are -1 otherwise. Ranges
	 * built with -1 are either never built or are dropped by fetchRange.
	 */
	private final int oldPageSize;
	private final int newPageSize;
	
	private final MemoDownloader memoDownloader;
	private final AttachmentDownloader attachmentDownloader;
	
	private final boolean paginationEnabled;
	/**
	 * The open conversation; results for any other conversation are not displayed.
	 */
	private String currentConversationId;
	
	/**
	 * Conversations that had a last-seen memo at the latest manageConversations call. Only IDs not
	 * already in this list get their memos and attachments queued.
	 */
	private List<String> pendingConversationIds = new ArrayList<>();
	
	public MemoManager(boolean paginationEnabled) {
		this.paginationEnabled = paginationEnabled;
		LOG.info("Memo manager created. Pagination activated: " + paginationEnabled);
		
		// Integer.parseInt throws NumberFormatException if a parameter is not a whole number.
		oldPageSize = paginationEnabled ? 
				Integer.parseInt(SysPar.CONV_PAGE_SIZE_OLD_MSG.getValue()) : -1;
		newPageSize = paginationEnabled ?
				Integer.parseInt(SysPar.CONV_PAGE_SIZE_NEW_MSG.getValue()) : -1;
		
		// Listeners are registered before each thread starts. The attachment downloader gets no
		// failure listener, and its download never fails.
		memoDownloader = new MemoDownloader();
		memoDownloader.addSuccessListener(new MemoFetchListener(this));
		memoDownloader.addFailureListener(new MemoFetchErrorListener(this));
		memoDownloader.start();
		
		attachmentDownloader = new AttachmentDownloader();
		attachmentDownloader.addSuccessListener(new AttachmentDownloadListener(this));
		attachmentDownloader.start();
	}
	
	public synchronized void manageConversations(ConversationList conversationList) {
		if (!paginationEnabled) return;
		
		LOG.debug("Managing conversation list...");
		List<String> newPendingIds = new ArrayList<>();
		
		for (Conversation c : conversationList.getConversations()) {
			// With no last-seen memo, no starting range can be computed, so the conversation is
			// skipped and also left out of the new pending list.
			if (c.getLastSeenTimestamp() == null) {
				LOG.trace(String.format(
						"Conversation has no last memo seen yet. "
						+ "Unable to determine which memos to download for conversation %s", 
						c.getConversationId()));
				continue;
			}
			newPendingIds.add(c.getConversationId());
			
			// Example: pending [A, B] and list [B, C] queue only C, then pass [B, C] to both
			// downloaders' replaceQueue.
			if (!pendingConversationIds.contains(c.getConversationId())) {
				queueUndownloadedMemos(c);
				queueConversationMemos(c);
			}
		}
		
		pendingConversationIds = newPendingIds;
		
		memoDownloader.replaceQueue(pendingConversationIds);
		attachmentDownloader.replaceQueue(pendingConversationIds);
	}
	
	public synchronized void removeConversation(String convId) {
		if (!paginationEnabled) return;
		
		if (pendingConversationIds.remove(convId)) {
			LOG.debug(String.format("Removed %s from download queues", convId));
			memoDownloader.removeFromQueue(convId);
			attachmentDownloader.removeFromQueue(convId);
		}
	}
	
	/**
	 * Only forgets the ID and leaves queued downloads in place, so the next manageConversations
	 * call treats the conversation as new.
	 */
	public synchronized void unqueueConversation(String convId) {
		pendingConversationIds.remove(convId);
	}
	
	/**
	 * Queues every attachment the store reports as not downloaded; a null list means there is
	 * nothing to queue.
	 */
	private void queueConversationMemos(Conversation c) {
		List<AttachmentDownloadParams> params = ConversationStore.retrieveUndownloadedAttachments(
				c.getConversationId());
		if (params == null) return;
		
		for (AttachmentDownloadParams param : params) {
			enqueueAttachment(param);
		}
	}
	
	private void queueUndownloadedMemos(Conversation c) {
		String convId = c.getConversationId();
		LOG.debug("Queueing memos not yet downloaded for: " + convId);
		
		if (StringUtils.isBlank(convId)) {
			LOG.error("Conversation has no ID. Unable to download its memos.");
			return;
		}

		if (c.getLastSeenTimestamp() == null) {
			LOG.error("No latest memo seen. Not queueing any memos.");
			return;
		}
		
		// Example with newPageSize 20, last seen 50 and latest 95: ranges 31-70, then 71-90, then
		// 91-95, after which startMemo 96 ends the loop.
		MemoDownloadParams range = initialRange(c);
		queueRange(range);
		
		int startMemo = range.getMemoEnd() + 1;
		while (startMemo <= c.getLatestTimestamp().intValue()) {
			range = newRange(c, startMemo);
			queueRange(range);
			startMemo = range.getMemoEnd() + 1;
		}
	}
	
	private MemoDownloadParams initialRange(Conversation c) {
		// A null last-seen memo counts as 0, giving start 1 and end min(newPageSize, latest).
		int lastSeenMemoNumber = c.getLastSeenTimestamp() == null ?
				0 :
				c.getLastSeenTimestamp().intValue();
		int latestMemoNumber = c.getLatestTimestamp().intValue();
		
		// The range reaches up to newPageSize memos on each side of the last seen one, clamped to
		// 1 below and to the latest memo above.
		int rangeStart = Math.max(lastSeenMemoNumber - newPageSize + 1, 1);
		int rangeEnd = Math.min(lastSeenMemoNumber + newPageSize, latestMemoNumber);
		
		return new MemoDownloadParams(
				c.getConversationId(), 
				rangeStart, 
				rangeEnd, 
				MemoFetchMode.INITIAL);
	}
	
	private MemoDownloadParams newRange(Conversation c, int start) {
		int latestMemoNumber = c.getLatestTimestamp().intValue();
		// The end never passes the latest memo.
		int end = Math.min(start + newPageSize - 1, latestMemoNumber);
		return new MemoDownloadParams(
				c.getConversationId(), 
				start, 
				end, 
				MemoFetchMode.NEW);
	}
	
	private MemoDownloadParams oldRange(Conversation c, int start) {
		// start is the upper bound, and end is the lower bound: start - oldPageSize + 1, but at
		// least 1. Example: start 30 with page size 20 gives the range 11-30.
		int end = Math.max(1, start - oldPageSize + 1);
		return new MemoDownloadParams(
				c.getConversationId(), 
				end, 
				start, 
				MemoFetchMode.OLD);
	}
	
	/**
	 * Builds params from the clip, with its path as the file name and its duration as the size,
	 * and returns whether the attachment downloader holds an equal item, in progress or queued.
	 */
	private boolean queueAttachmentDownload(String convId, String memoId, int memoNo, VoiceClip clip) {
		AttachmentDownloadParams downloadParams = new AttachmentDownloadParams(
				convId, 
				memoId, 
				memoNo, 
				clip.getClipId(), 
				clip.getPath(), 
				clip.getDuration());
		
		return attachmentDownloader.isPending(downloadParams);
	}

	private void queueRange(MemoDownloadParams range) {
		String convId = range.getConversationId();
		int start = range.getMemoStart();
		int end = range.getMemoEnd();
		
		// A range that the store already covers is not downloaded again.
		if (!ConversationStore.hasMemoAttachments(convId, start, end)) {
			memoDownloader.enqueue(range);
		} else {
			if (LOG.isTraceEnabled()) {
				LOG.trace(String.format(
						"Memo range %s to %s already exists for %s", 
						start, end, convId
				));
			}
		}
	}
	
	private void enqueueAttachment(AttachmentDownloadParams params) {
		attachmentDownloader.enqueue(params);
	}
	
	/**
	 * Each thread exits its loop once its current item, if any, returns.
	 */
	public void stop() {
		memoDownloader.stopRunning();
		attachmentDownloader.stopRunning();
	}
	
	public void handleAttachmentNotifications(ArrayList<MemoNotification> memos) {
		for (MemoNotification memo : memos) {
			if (memo.attachments == null || memo.attachments.isEmpty()) {
				continue;
			}

			// The raw cast reads the attachments as AttachmentNotification items; every attachment
			// is handled as unforced.
			for (AttachmentNotification attachment : (List<AttachmentNotification>) (List) memo.attachments) {
				handleAttachment(
						attachment, 
						memo.conv_id, 
						memo.memo_number.intValue(), 
						memo.memo_id, 
						false);
			}
		}
	}
	
	public void handleAttachment(
			AttachmentNotification att, 
			String convId, 
			int memoNumber, 
			String memoId,
			boolean forced) {
		LOG.debug("Processing memo attachment");
		
		AttachmentDownloadParams params = new AttachmentDownloadParams(
				convId, 
				memoId, 
				memoNumber, 
				att.attachment_id, 
				att.filename, 
				att.size_bytes, 
				forced);
		
		// With pagination off, the download is requested right away instead of being queued.
		if (paginationEnabled) {
			enqueueAttachment(params);
		} else {
			ConversationManager cm = ConversationManager.getInstance();
			cm.downloadMemoAttachment(params);
		}
	}
	
	public void handleMemoNotifications(List<MemoNotification> memos) {
		if (memos == null || memos.isEmpty()) {
			return;
		}
		LOG.debug("Processing memos.");
		
		Integer currentConversationTimestamp = new Integer(0);
		final MemoEvent actionEvent = new MemoEvent(
				new ArrayList<MemoNotification>(memos), 
				currentConversationTimestamp, 
				false, 
				!paginationEnabled);
		try {
			// get() blocks until the executor has raised the event, so the memos are handled
			// before the range is reported complete; failures are only logged.
			MemoNotificationLogicHandler.executor.submit(() -> {
				Application.raiseSyncEvent(
						Events.newLogicEvent(
								ConversationEvent.MEMO_NOTIFICATION, 
								actionEvent, 
								null).build());
			}).get();
		} catch (Exception e) {
			LOG.error("An unexpected error occurred.", e);
		}

		if (paginationEnabled) {
			// The batch's first and last memo numbers form the completed range, which holds only
			// when the batch is in ascending order.
			int firstMemoNumber = memos.get(0).memo_number.intValue();
			int lastMemoNumber = memos.get(memos.size() - 1).memo_number.intValue();
			String convId = memos.get(0).conv_id;

			if (firstMemoNumber > lastMemoNumber) {
				LOG.error("[Conversations Memo] Processed memos may not be "
						+ "in ascending order. Unexpected behavior might "
						+ "occur.", new Exception());
			}
			// Example: a batch of memos 31 to 70 matches a queued range 31-70 of any mode, which
			// ends the downloader's wait and triggers MemoFetchListener. A batch of 32 to 70
			// matches nothing, so that range times out.
			memoDownloader.notifySuccess(new MemoDownloadParams(
					convId, 
					firstMemoNumber, 
					lastMemoNumber));
		}
	}
	
	public void startConversation(Conversation c) {
		LOG.debug("Start handling conversation: " + c.getConversationId());
		try {
			// Connection errors are logged and opening continues.
			ConversationManager.getInstance().checkConnection(false);
		} catch (Exception e) {
			LOG.error("An unexpected error has occurred.", e);
		}
		
		String newConvId = c.getConversationId();
		this.currentConversationId = newConvId;
		
		// Hands the new ID to both downloaders' removeConversation, which sets it as each queue's
		// preferred key.
		memoDownloader.removeConversation(newConvId);
		attachmentDownloader.removeConversation(newConvId);
		
		// Inactive conversations are paged from the range around the last-seen memo. Active ones,
		// and all conversations when pagination is off, load every stored memo at once.
		if (paginationEnabled && !c.isActive()) {
			fetchRange(initialRange(c));
		} else {
			loadAndDisplayMemos(newConvId);
		}
	}
	
	private void loadAndDisplayMemos(String convId) {
		User u = AppContext.getLoginUser();
		ArrayList<Memo> memos = (ArrayList<Memo>) ConversationStore.retrieveAllMemos(
				convId, 
				u.getServerId(), 
				u.getUserId());
		Application.raiseEvent(
				Events.newUIEvent(
						ConversationEvent.DISPLAY_BATCH_MEMOS, 
						new MemoListEvent(convId, memos), 
						IModel.class)
					.build());
	}
	
	/**
	 * Pages backward from the memo just before the first one shown.
	 */
	public void loadOlderMemos(Conversation c, int firstMemoNumber) {
		fetchRange(oldRange(c, firstMemoNumber - 1));
	}
	
	/**
	 * Pages forward from the memo just after the latest one shown.
	 */
	public void loadNewerMemos(Conversation c, int latestMemoNumber) {
		fetchRange(newRange(c, latestMemoNumber + 1));
	}
	
	/**
	 * Serves a range from the store when it is present; otherwise queues it, and MemoFetchListener
	 * calls fetchAndDisplay once the range arrives.
	 */
	private void fetchRange(MemoDownloadParams range) {
		if (!paginationEnabled) return;
		
		LOG.trace("Fetch memos of " + range);
		if (!ConversationStore.hasMemoAttachments(
				range.getConversationId(), 
				range.getMemoStart(),
				range.getMemoEnd())) {
			memoDownloader.enqueue(range);
		} else {
			fetchAndDisplay(range);
		}
	}
	
	void fetchAndDisplay(MemoDownloadParams range) {
		String convId = range.getConversationId();
		
		if (!convId.equals(currentConversationId)) {
			return;
		}
		
		ArrayList<Memo> memos = new ArrayList<>();
		// If retrieval throws, the memo list may stay empty, but the display event is still
		// raised.
		try {
			// ranges starting at memo 1 are queried from 0
			int start = range.getMemoStart();
			if (start == 1) {
				start = 0;
			}
			memos = ConversationStore.retrieveMemos(
					convId, 
					start,
					range.getMemoEnd(), 
					range.getFetchMode().getSortOrder());
			
			for (Memo m : memos) {
				markDownloading(m);
			}
		} catch (Exception e) {
			LOG.error("Failed to retrieve memos", e);
		}
		
		Application.raiseEvent(
				Events.newUIEvent(
						ConversationEvent.DISPLAY_BATCH_MEMOS,
						new MemoListEvent(convId, memos), 
						IModel.class)
					.build());
	}
	
	/**
	 * Marks as downloading each clip that is not yet downloaded and whose attachment is pending in
	 * the attachment downloader; other clips keep their state.
	 */
	private void markDownloading(Memo m) {
		if (!m.hasAttachments()) {
			return;
		}
		
		for (VoiceClip clip : m.getAttachments()) {
			if (
				clip.getFormat().isDownloaded() 
				|| !queueAttachmentDownload(m.getConversationId(), m.getMemoId(), m.getMemoNumber().intValue(), clip)
			) {
				continue;
			}
			clip.setFormat(DownloadState.DOWNLOADING);
		}
	}
	
	/**
	 * Runs after each attachment download; only the open conversation is refreshed, from a new
	 * store read.
	 */
	void updateAttachment(AttachmentDownloadParams adp) {
		if (!adp.getConvIdValue().equals(currentConversationId)) {
			return;
		}
		
		Memo m = ConversationStore.retrieveMemoWithAttachments(
				adp.getConvIdValue(), 
				adp.getMemoId());
		if (m == null) {
			return;
		}
		
		markDownloading(m);
		
		Application.raiseEvent(
				Events.newUIEvent(
						ConversationEvent.UPDATE_MEMO,
						new ConversationMemoEvent(m),
						IModel.class)
					.build());
	}
	
	/**
	 * Carries the range's fetch mode, so the UI event tells which kind of page failed.
	 */
	void showDownloadError(MemoDownloadParams range) {
		Application.raiseEvent(
				Events.newUIEvent(
						ConversationEvent.DISPLAY_MEMO_DOWNLOAD_ERROR, 
						new ConversationMemoSelectedEvent(
								range.getConversationId(), 
								range.getFetchMode()),
						IModel.class)
					.build());
	}

}
