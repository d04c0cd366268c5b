/*
 * Runnable that moves the viewer to a new meeting state. It snapshots page and flag values from
 * the captured viewer data, diffs the requested details against the participant's settings, shows
 * the differences in a prompt, and picks the page to show. For a different document it sets the
 * document id, page and title directly; for the same document it only records the target page in
 * AppContext. A paused-on-open session then gets the paused notice mode, and the owner applies
 * browser state last.
 */
package com.tortaro.anywherepad.meeting.actions;

import org.apache.commons.lang3.StringUtils;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.MeetingDetails;
import com.tortaro.anywherepad.meeting.MeetingDiffer;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.NoticeBarMode;
import com.tortaro.pad.prefs.UserPrefs;
import com.tortaro.viewer.event.CodedEvent;

class SwitchSessionTask implements Runnable {
	final StartMeetingHandler owner;
	final DocumentViewerData session;
	final RemoteMeetingDetails request;

	SwitchSessionTask(StartMeetingHandler owner, DocumentViewerData session, RemoteMeetingDetails request) {
		this.owner = owner;
		this.session = session;
		this.request = request;
	}

	@Override
	public void run() {
		// These values come from the captured session before the current viewer's data is fetched
		// below under the same name, which shadows the field from then on.
		int currentIndex = session.getCurrentIndex();
		String id = session.getPageInfo(currentIndex).getPageType();
		int page = session.getPageInfo(currentIndex).getPageNumber();
		String name = session.getCurrentDocumentId();
		boolean sameDocument = session.isSameDocument();
		boolean pausedOnOpen = session.isPausedOnOpen();
		boolean browserReady = session.isBrowserReady();
		boolean fullRefresh = session.isFullRefresh();
		// A non-empty current meeting id in ResolutionRegistry enables the branches that prefer
		// the new entry's page.
		boolean eventLock = StringUtils.isNotEmpty(ResolutionRegistry.getCurrentMeetingId());
		RemoteMeetingDetails remote = owner.getParticipant().getSettings();
		MeetingDetails differences = new MeetingDiffer().diff(request, remote);
		DocumentViewerData session = SwtUtils.getViewer().getViewerData();
		session.setViewportState(this.session.getViewportState());
		session.setFullRefresh(fullRefresh);
		SwtUtils.runOnUi(new ClosePresenterTask(this, differences), true);
		int newIndex = session.getPageOfEntry(owner.findNewEntryId(differences));
		session.getEventBus().dispatchDataChange(new CodedEvent(this, 1020, 0, 0));
		int newPageNumber = session.getPageNumberInDocument(id, page);
		// A lookup result of 0 falls back to the old index; for example, 0 with current index 3
		// gives 3.
		newPageNumber = (newPageNumber == 0) ? currentIndex : newPageNumber;
		UserPrefs.getInstance().setSyncing(true);
		UserPrefs.getInstance().setHostFilePeerLimit(newPageNumber);
		int mainId = session.toPageNumber(newPageNumber);
		if (!sameDocument) {
			int targetPage = newPageNumber;
			session.setCurrentDocumentId(name);
			session.setCurrentPage(mainId);
			// A positive newIndex together with a current meeting id makes the new entry's page
			// the target instead of the looked-up page, for example 7 instead of 4.
			if (newIndex > 0 && eventLock) {
				targetPage = newIndex;
				UserPrefs.getInstance().setHostFilePeerLimit(targetPage);
			}
			if (newIndex > 0 && session.isPresenterControl()) {
				session.setPresenterControl(browserReady && !eventLock);
			}
			if (!StringUtils.isBlank(name)) {
				session.setPageTitle(mainId, name);
			}
			session.setPageIndex(targetPage);
		} else {
			if (newIndex > 0 && eventLock) {
				mainId = session.toPageNumber(newIndex);
				UserPrefs.getInstance().setSyncing(false);
			}
			AppContext.setSelectedIndex(mainId);
		}
		if (pausedOnOpen) {
			session.setCurrentDocumentId(AppContext.getServerUserId());
			session.setNoticeBarMode(NoticeBarMode.PAUSED);
		}
		// eventLock was read at the start, so clearing the current ids here does not change this
		// run's branch choices.
		ResolutionRegistry.clearCurrentIds();
		owner.applyBrowserStateFor(false, session);
	}
}
