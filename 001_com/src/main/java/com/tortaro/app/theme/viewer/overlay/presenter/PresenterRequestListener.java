/*
 * Maps coded viewer events to presenter control changes made through PresenterControlManager.
 * Codes 1 and 417 recompute whether following is allowed and reapply the current notice-bar mode,
 * 402 delivers a new mode, and 425 with a true value removes the tooltip. Applying a mode either
 * hides the button and menu when following is not allowed, or sets button visibility and the
 * ViewerState for that mode. Control requests start a PresenterRequestThread instead.
 */
package com.tortaro.app.theme.viewer.overlay.presenter;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.link.ViewerState;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.net.message.RequestFactory;
import com.tortaro.anywherepad.ui.search.ToolbarPanel;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.annotation.state.NoticeBarMode;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

import org.apache.commons.lang3.StringUtils;

public class PresenterRequestListener implements CodedListener {

	private final PresenterControlManager controller;
	private final DocumentViewerData session;
	private PresenterRequestThread requestThread;
	private String lastTooltip = "";

	public PresenterRequestListener(DocumentViewerData session, PresenterControlManager controller) {
		this.session = session;
		this.controller = controller;
	}

	public DocumentViewerData getSession() {
		return this.session;
	}

	@Override
	public void viewerDataChange(CodedEvent evnt) {
		int eventType = evnt.getType();
		Object extra = evnt.getExtra();
		if (eventType == 1) {
			// The extra must be a FileSource here, a NoticeBarMode for 402 and a Boolean for 425.
			// Any other type throws ClassCastException, and a null Boolean throws
			// NullPointerException.
			boolean followAllowed = ((FileSource) extra).isLocalOrShared();
			applyFollowState(followAllowed);
		} else if (eventType == 402) {
			handleRole(((NoticeBarMode) extra));
		} else if (eventType == 417) {
			// Unlike code 1, this checks only the session's follow-enabled flag and not the file
			// source.
			applyFollowState(getSession().isFollowEnabled());
		} else if (eventType == 425) {
			boolean visible = (boolean) evnt.getExtra();
			if (visible) {
				controller.removeTooltipLater();
			}
		}
	}

	public void handleRole(NoticeBarMode role) {
		DocumentViewerData session = getSession();
		boolean updated = true;
		// Null roles and request-control-request roles change nothing. A following role becomes a
		// public speaker or viewer mode on the session without being applied here, and a control
		// request starts the request thread. Any other role is applied.
		if (role != null && !role.isRequestControlRequest()) {
			if (role.isFollowing()) {
				session.setNoticeBarMode(session.isSpeakerCurrentUser() ? NoticeBarMode.PUBLIC_SPEAKER : NoticeBarMode.PUBLIC_VIEWER);
				updated = false;
			} else if (role.isControlRequest()) {
				startRequestThread();
				updated = false;
			}
		} else {
			updated = false;
		}

		if (updated) {
			// A role that is not paused clears the session's paused flag before it is applied.
			if (!role.isPaused()) {
				session.setPaused(false);
			}

			// Here following needs both a local-or-shared file source and follow enabled.
			applyPresenterState(role, session.getFileSource().isLocalOrShared() && session.isFollowEnabled());
		}
	}

	private void applyFollowState(boolean followAllowed) {
		DocumentViewerData session = getSession();
		NoticeBarMode role = session.getNoticeBarMode();

		applyPresenterState(role, followAllowed);
	}

	private void applyPresenterState(NoticeBarMode role, boolean followAllowed) {
		if (followAllowed) {
			applyRoleState(role, getSession());
		} else {
			controller.removeTooltipLater();
			controller.setButtonVisible(false);
			controller.requestHide();
		}
	}

	private void applyRoleState(NoticeBarMode role, DocumentViewerData session) {
		boolean visible = true;
		ViewerState state = ViewerState.VIEWER;
		// The first matching check wins. A public viewer keeps state VIEWER and the button
		// visible, but first passes a broadcast end-request message to the connection's
		// enqueueReceive and stops presenter mode.
		if (role.isPublicViewer()) {
			sendPublicNotice();
			stopPresenting();
		} else if (role.isPublicSpeaker()) {
			state = ViewerState.PRESENTER;
		} else if (role.isNone()) {
			state = ViewerState.NO_PRESENTER;
		} else if (role.isNotFollowing()) {
			if (session.isFollowLocked()) {
				// A locked not-following role leaves the button, mode and menu untouched.
				return;
			}

			state = ViewerState.NOT_FOLLOWING;
		} else if (role.isPaused()) {
			state = ViewerState.PAUSED;
		} else {
			// Unmatched roles hide the button while still setting VIEWER.
			visible = false;
		}

		controller.setButtonVisible(visible);
		controller.setPresenterMode(state);
		// The menu is closed after every applied role.
		controller.requestHide();
	}

	@SuppressWarnings("unused")
	private void updateTooltip(NoticeBarMode role, DocumentViewerData session) {
		String tooltipText = "";
		if (role.isPublicViewer()) {
			final String viewerName = getSession().getPresenterName();
			if (!StringUtils.isEmpty(viewerName)) {
				tooltipText = UiText.VIEWER_PRESENTER_VIEWER.formatMessage(viewerName);
			}
		} else if (role.isPublicSpeaker()) {
			tooltipText = UiText.VIEWER_PRESENTER_PRESENTER.getText();
		} else if (role.isNone()) {
			tooltipText = UiText.VIEWER_PRESENTER_NONE.getText();
		}

		boolean newTooltip = !tooltipText.equals(lastTooltip);
		if (!newTooltip || isFollowingLocked(role)) {
			return;
		}
		lastTooltip = tooltipText;

		boolean toolbarVisible = !session.isOrganiserHintPending() && session.isTooltipEnabled() && !isPresenterControlShown();
		boolean shouldDisplay = toolbarVisible && !StringUtils.isEmpty(tooltipText);
		if (shouldDisplay) {
			controller.showTooltip(tooltipText);
		} else {
			controller.removeTooltipLater();
		}
	}

	private boolean isFollowingLocked(NoticeBarMode role) {
		return role.isNotFollowing() && getSession().isFollowLocked();
	}

	private boolean isPresenterControlShown() {
		ToolbarPanel controlPanel = controller.findPresenterControl();
		return controlPanel != null && controlPanel.isConversationVisible();
	}

	private void sendPublicNotice() {
		NetMessage message = RequestFactory.broadcastEndRequest(null);
		getSession().getConnection().enqueueReceive(message);
	}

	protected void startRequestThread() {
		// At most one request thread is live at a time; a running one keeps looping while requests
		// remain.
		if (requestThread != null && requestThread.isAlive()) {
			return;
		}

		requestThread = new PresenterRequestThread(getSession());
		requestThread.start();
	}

	private void stopPresenting() {
		getSession().stopPresenterMode();
	}
}
