/*
 * Works through the session's pending presenter requests on its own thread, opening one meeting
 * window per pass with a decline button and a pass button. The loop repeats while the session
 * still has a request, so it ends once hasStringRequest returns false.
 */
package com.tortaro.app.theme.viewer.overlay.presenter;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.ui.notify.MeetingWindowManager;
import com.tortaro.anywherepad.ui.notify.ViewerActions;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.app.LoggingThread;
import com.tortaro.richtext.BareText;
import com.tortaro.annotation.state.NoticeBarMode;

import java.util.ArrayList;
import java.util.List;

public class PresenterRequestThread extends LoggingThread {

	private final DocumentViewerData session;

	public PresenterRequestThread(DocumentViewerData session) {
		super("Presenter Control Request Thread");
		this.session = session;
	}

	@Override
	public void run() {
		while (getSession().hasStringRequest()) {
			AppContext.setTrackingEnabled(true);
			String personId = getSession().getStringRequestValue();
			String personName = getSession().getSpeakerDisplayName(personId);

			List<DialogButton> buttons = new ArrayList<>();
			// Both actions read the current request value at click time rather than the personId
			// captured for the title, and each first turns tracking back off. Decline rejects the
			// request through the connection and sets the notice bar to PUBLIC_SPEAKER. Pass
			// performs the viewer action and removes the request.
			buttons.add(new DialogButton(() -> {
				AppContext.setTrackingEnabled(false);
				getSession().getConnection().declineRequest(getSession().getStringRequestValue());
				requestPublicSpeaker();
			}, UiText.VIEWER_NOTICEBAR_BTN_DECLINE.getText(), true, false));
			buttons.add(new DialogButton(() -> {
				AppContext.setTrackingEnabled(false);
				ViewerActions.performAction(getSession(), getSession().getStringRequestValue());
				getSession().removeStringRequest(getSession().getStringRequestValue());
			}, UiText.VIEWER_NOTICEBAR_BTN_PASS.getText()));
			MeetingWindowManager.openMeetingWindow(MessageKey.VIEWER_DIALOG_PRESENTER_REQUEST.bindLegacy(personName), BareText.EMPTY, buttons, 8);
		}
	}

	public void requestPublicSpeaker() {
		getSession().setNoticeBarMode(NoticeBarMode.PUBLIC_SPEAKER);
	}

	public DocumentViewerData getSession() {
		return this.session;
	}
}
