/*
 * Runs a bulk download in a FutureTask under a modal, cancellable progress bar and then shows a
 * dialog for the result. The meetings supplier is only called inside the task, so its wait happens
 * off the calling thread. Cancelling the bar cancels the task with interruption. The calling
 * thread then blocks on the task and maps each result except CANCELLED to its own dialog.
 */
package com.tortaro.meeting.selection;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.a.H.function.ThrowingSupplier;

import java.util.Collection;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BulkDownloadRunner {

	private static final Logger log = LoggerFactory.getLogger(BulkDownloadRunner.class);
	
	private final BulkDownloadWorker worker;
	
	public BulkDownloadRunner() {
		super();
		this.worker = new BulkDownloadWorker();
	}
	
	/**
	 * Lets InterruptedException from task.get propagate without being declared.
	 */
	@SneakyThrows
	public void runWithProgress(ThrowingSupplier<Collection<RemoteMeetingDetails>> meetings, int meetingCount) {
		FutureTask<BulkDownloadResult> task = new FutureTask<>(() -> {
			Collection<RemoteMeetingDetails> filteredMeetings = meetings.get();
			return worker.download(filteredMeetings, 
					new BulkDownloadProgress(meetingCount));
		});
		// For example, a count of 3 formats the count-based text with 3, while 0 or less uses the
		// download-all text.
		String message = meetingCount > 0 ? UiText.BULK_DOWNLOAD_DOWNLOAD_DISPLAY.format(meetingCount)
				: UiText.BULK_DOWNLOAD_DOWNLOAD_ALL_DISPLAY.getText();
		SwtUtils.runOnUi(() -> {
			BuilderFactory.newExecutionBuilder(message)
				.setCancellable(true)
				.setSmooth(false)
				.setModal(true)
				.onCancel(() -> task.cancel(true))
				.execute(task);	
		}, false);
		try {
			// A task cancelled from the bar has no result to read, and get would throw.
			if (task.isCancelled()) {
				// Canceled while bar was being shown, no need to check state
				log.info("Bulk download task was cancelled.");
				return;
			}
			// Blocks until the task ends; the worker's own CANCELLED result also gets here and
			// shows no dialog.
			reportResult(task.get());
		} catch (ExecutionException e) {
			// Failures inside the task, including those from the supplier, arrive wrapped here.
			throw new IllegalStateException("An unexpected error has occurred.", e);
		} catch (CancellationException e) {
			// Cancelled after the check above
			log.warn("Task has been cancelled after progress bar is closed, and after "
					+ "checking for cancellation.", e);
		}
	}
	
	private void reportResult(BulkDownloadResult result) {
		log.info("Bulk Download Result: {}", result);
		if (result == BulkDownloadResult.SUCCESS) {
			new DialogFactory().showDialog(UiText.BULK_DOWNLOAD_DOWNLOAD_RESULT_SUCCESS);
		} else if (result == BulkDownloadResult.PARTIAL_SUCCESS_DUE_TO_MIN_VERSION_REQUIREMENT) {
			DialogFactory.showInfo(UiText.BULK_DOWNLOAD_DOWNLOAD_RESULT_PARTIAL_SUCCESS_MIN_VERSION_ERROR_TITLE,
					UiText.BULK_DOWNLOAD_DOWNLOAD_RESULT_PARTIAL_SUCCESS_MIN_VERSION_ERROR_BODY);
		} else if (result == BulkDownloadResult.PARTIAL_SUCCESS) {
			DialogFactory.showInfo(UiText.BULK_DOWNLOAD_DOWNLOAD_RESULT_PARTIAL_SUCCESS_TITLE,
					UiText.BULK_DOWNLOAD_DOWNLOAD_RESULT_PARTIAL_SUCCESS_BODY);
		} else if (result == BulkDownloadResult.FAIL) {
			DialogFactory.showPlainDialog(UiText.BULK_DOWNLOAD_DOWNLOAD_RESULT_FAIL_TITLE,
					UiText.BULK_DOWNLOAD_DOWNLOAD_RESULT_FAIL_BODY);
		}
	}
}
