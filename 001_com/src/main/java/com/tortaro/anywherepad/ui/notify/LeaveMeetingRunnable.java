/*
 * Post-leave sequence, run after the meeting connection is stopped. It takes a target id from the
 * open document's permissions, posts a search-complete event, resumes the idle timer, clears the
 * joined flag and queues ClearStateRunnable on the UI thread. It then restarts uploads, resets
 * resources, refreshes the meeting list unless the detail view is showing, and cancels
 * segmentation and pending change prompts before running ExitViewerRunnable. Logs are uploaded for
 * a non-empty target id, and a guest user is logged out last.
 */
package com.tortaro.anywherepad.ui.notify;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.help.HelpPanel;
import com.tortaro.anywherepad.IdleSessionTimer;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.ui.agenda.Document2;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MeetingChangesPrompt;
import com.tortaro.anywherepad.ui.dialog.MeetingDetailView;
import com.tortaro.anywherepad.ui.search.SearchCompleteEvent;
import com.tortaro.anywherepad.ui.segmentation.SegmentationWorker;
import com.tortaro.anywherepad.utils.ResourceLoader;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.prefs.UserPrefs;
import com.tortaro.resolution.list.ResolutionsView;
import com.tortaro.upload.sync.UploadSynchronizer;
import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.tortaro.anywherepad.diagnostics.UploadEvent;

import org.apache.commons.lang3.StringUtils;

class LeaveMeetingRunnable implements Runnable {

	final boolean redirect;

	final MeetingLeaver leaver;

	LeaveMeetingRunnable(MeetingLeaver leaver, boolean redirect) {
		this.leaver = leaver;
		this.redirect = redirect;
	}

	@Override
	public void run() {
		// Stays empty for help documents and whenever no id is found, which skips the log upload
		// at the end.
		String targetId = StringUtils.EMPTY;
		final NewViewerPanel currentViewer = SwtUtils.getViewer();

		if (currentViewer != null) {
			final DocumentViewerData documentData = currentViewer.getDocument();

			if (documentData != null) {
				switch (documentData.getPermissions()) {
					case HELP: {
						HelpPanel.setRestoreScroll(true);
						break;
					}
					// Arranges for the resolutions list to reopen filtered to this resolution and
					// removes its page from the registry.
					case RESOLUTION: {
						targetId = documentData.getDocumentInfo().getResolutionId();
						ResolutionsView.setReopenPending(true);
						ResolutionsView.setPendingFilter(targetId);
						ResolutionRegistry.removePage(targetId);
						break;
					}
					default: {
						// Session documents use the meeting id; other documents use the agenda
						// document's secondary label, if there is an agenda document.
						if (documentData.isSessionDocument()) {
							targetId = documentData.getDocumentInfo().getMeetingId();
						} else {
							final Document2 t = documentData.getAsAgendaDocument();
							if (t != null) {
								targetId = t.getSecondaryLabel();
							}
						}
						break;
					}
				}
				documentData.getEventBus().post(new SearchCompleteEvent(currentViewer));
			}
		}
		if (IdleSessionTimer.isIdleTimerSuspended()) {
			IdleSessionTimer.resumeIdleTimerKeepAwake();
		}
		AppContext.setDefaultFlag(true);
		
		UserPrefs prefs = UserPrefs.getInstance();
		prefs.setJoinedNotExit(false);
		// Saved before the UI teardown, so the joined flag is already cleared if a later step
		// throws.
		prefs.save();
		SwtUtils.runOnUi(new ClearStateRunnable(this), false);
		UploadSynchronizer.getInstance().start();
		ResourceLoader.reset();
		if (!MainMenuPad.isShowing(MeetingDetailView.class)) {
			MeetingListDownloader.getInstance().refreshCurrentType();
			MeetingListDownloader.forceRefresh();
		}

		if (SegmentationWorker.getCurrent() != null)
		{
			SegmentationWorker.getCurrent().cancel(true);
		}

		MeetingChangesPrompt.clearPending();

		SwtUtils.runOnUi(new ExitViewerRunnable(this, currentViewer), true);
		if (!StringUtils.isEmpty(targetId)) {
			LogUploader.uploadLogs(UploadEvent.EXIT_VIEWER, targetId);
		}
		final User user = AppContext.getLoginUser();
		// A guest is logged out silently; any failure is only logged, so it does not escape the UI
		// runnable.
		if (user != null && user.isGuest()) {
			SwtUtils.runOnUi(() -> {
				try {
					LoginManager.logoutSilently("Guest user left the meeting.");
				} catch (final Exception e) {
					MeetingLeaver.log.error("Unable to logout and delete data of guest participant.", e);
				}
			}, true);
		}
	}
}
