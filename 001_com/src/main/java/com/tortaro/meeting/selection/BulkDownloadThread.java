package com.tortaro.meeting.selection;

import com.tortaro.anywherepad.ProgressWindowBase;
import com.tortaro.anywherepad.dialog.StandardButton;
import com.tortaro.anywherepad.meeting.InvitationPopup;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.app.LoggingThread;
import com.tortaro.concurrent.WriteOnceValue;
import com.tortaro.preferences.UserPreference;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Worker for one bulk download. It waits for the check list, runs the check, asks the user, then
 * hands the awaited download list to the runner.
 */
class BulkDownloadThread extends LoggingThread {
	
	private final int meetingCount;

	private final Throttle throttle;

	private final BulkDownloadRunner progressRunner;
	
	private final WriteOnceValue<Collection<RemoteMeetingDetails>> checkQueue;
	
	private final WriteOnceValue<Collection<RemoteMeetingDetails>> downloadQueue;
	
	final MeetingBulkDownloader owner;
	
	BulkDownloadThread(
			MeetingBulkDownloader owner,
			int nMeetings,
			Throttle throttle,
			BulkDownloadRunner progressRunner) {
		// Appends the creation time in milliseconds to the thread name.
		super("Bulk Downloader-" + System.currentTimeMillis());
		this.owner = owner;
		this.meetingCount = nMeetings;
		this.throttle = throttle;
		this.progressRunner = progressRunner;
		this.checkQueue = new WriteOnceValue<>();
		this.downloadQueue = new WriteOnceValue<>();
	}

	@Override
	public void run() {
		try {
			runBulkDownload();
		} catch (InterruptedException e1) {
			MeetingBulkDownloader.log.info("Bulk download has been interrupted.", e1);
			// Restores the interrupt flag that the caught exception cleared.
			Thread.currentThread().interrupt();
		}
	}

	public void runBulkDownload() throws InterruptedException {
		// Blocks until checkMeetings or skipCheck assigns a value, which may be null.
		Collection<RemoteMeetingDetails> checkTargets = checkQueue.awaitValue();
		if (!prepareMeetings(checkTargets)) {
			return;
		}
		// The popup lock is held only around the prompt. finally releases it on refusal or
		// interrupt too.
		InvitationPopup.awaitAcquire();
		try {
			if (!confirmStart()) {
				return;
			}
		} finally {
			InvitationPopup.release();
		}
		// The download list is awaited inside the progress task, so the bar can open before
		// downloadMeetings is called.
		progressRunner.runWithProgress(downloadQueue::awaitValue, meetingCount);
	}
	
	/**
	 * Runs the checks prior to bulk download on the meetings provided. If the
	 * check fails, the meetings' data is updated instead. If the collection of
	 * meetings is {@code null}, no checks are run.
	 * 
	 * @param meetings Collection of meetings that might need processing
	 * @return {@code true} if the check passed, {@code false} otherwise
	 */
	private boolean prepareMeetings(Collection<RemoteMeetingDetails> meetings) {
		if (meetings == null) {
			return true;
		}
		MeetingCheckResult result;
		try {
			result = throttle.check(meetings);
		} catch (InterruptedException e1) {
			Thread.currentThread().interrupt();
			return false;
		}
		if (!result.isValid()) {
			result.getDownloadInfos()
					.stream()
					.forEach(MeetingManager::downloadAnnotationsConcurrently);
			// forEach cannot break, so once the thread is interrupted every remaining meeting
			// returns early.
			meetings.forEach(t -> { 
				if (isInterrupted()) {
					return; 
				}
					MeetingManager.downloadActionItems(t);
					MeetingManager.requestResolutionUpdates(t);
					MeetingManager.verifyDigitalSignatures(t);
			});
			if (isInterrupted()) {
				return false;
			}
		}
		// A failed check returns false even after the data was refreshed, so no bulk download
		// follows.
		return result.isValid();
	}
	
	/**
	 * Requests confirmation from the user about starting the bulk download.
	 * If the user chose not to be asked again, the thread does not block.
	 * 
	 * @return {@code true} if the user confirmed, {@code false} otherwise
	 * @throws InterruptedException thrown when the thread is interrupted
	 */
	private boolean confirmStart() throws InterruptedException {
		// Returns at once when the user has turned the prompt off.
		if (UserPreference.PROMPT_START_BULK_DOWNLOAD.isFalse()) {
			return true;
		}
		AtomicBoolean dialogClosed = new AtomicBoolean(false);
		Runnable onClose = () -> {
			synchronized (dialogClosed) {
				dialogClosed.set(true);
				dialogClosed.notify();
			}
		};
		BulkDownloadPrompt prompt = new BulkDownloadPrompt(
				SwtUtils.getMainShell(), meetingCount,
				Arrays.asList(onClose));
		AtomicBoolean shown = new AtomicBoolean(false);
		synchronized (shown) {
			// Retries every 250 ms. While the owner is cancelled or a progress window is open, the
			// prompt is not shown and the loop continues.
			while (!shown.get()) {
				Thread.sleep(250);
				SwtUtils.runOnUi(() -> {
					synchronized (shown) {
						if (owner.isCancelled() || ProgressWindowBase.isShowing()) {
							shown.notify();
							return;
						}
						shown.set(true);
						shown.notify();
					}
					// Opened outside the lock, so the waiting thread can resume while the dialog
					// is up.
					prompt.show();
				}, true);
				try {
					// wait releases the lock, so the UI runnable can set the flag and notify.
					shown.wait();
				} catch (InterruptedException e1) {
					SwtUtils.runOnUi(prompt::hide, true);
					throw e1;
				}
			}
		}
		try {
			synchronized (dialogClosed) {
				// The loop guards against spurious wakeups. onClose sets the flag before it
				// notifies.
				while (!dialogClosed.get()) {
					dialogClosed.wait();
				}
			}
		} catch (InterruptedException e1) {
			SwtUtils.runOnUi(prompt::hide, true);
			throw e1;
		}
		// Any result other than OK counts as a refusal.
		boolean confirmed = prompt.getResult() == StandardButton.OK;
		if (confirmed) {
			// The "do not show again" choice is stored only when the user confirms, and it is
			// written on the UI thread.
			SwtUtils.runOnUi((Runnable) () -> UserPreference.PROMPT_START_BULK_DOWNLOAD.setValue(
					YesNoUtils.toYesNo(!prompt.isDoNotShowAgain())), false);
		}
		return confirmed;
	}
	
	final void enqueueChecks(Collection<RemoteMeetingDetails> toCheck) {
		// Callers in MeetingBulkDownloader hold the lock on this thread while assigning.
		checkQueue.assign(toCheck);
	}
	
	final void enqueueDownloads(Collection<RemoteMeetingDetails> toDownload) {
		downloadQueue.assign(toDownload);
	}
}
