/*
 * Asks a review-room participant whether to notify the room's organisers, then leaves according to
 * the prompt type. A result of 0 sends a ReviewRoomNotifyRequest while a task waits for it. The
 * response callbacks record the outcome in reviewRoomNotified, and onNotifyComplete reads that
 * flag to choose between a connection error and leaving.
 */
package com.tortaro.a.I.reviewroom;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.network.Callback;
import com.tortaro.anywherepad.network.ResponseListener;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.notify.leave.LeavePromptBase;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Presenter for prompt to allow users to notify review room organisers.
 */
public class ReviewRoomNotifyPresenter extends LeavePromptBase {
	private static final Logger LOG = LoggerFactory.getLogger(ReviewRoomNotifyPresenter.class);

	private final String meetingId;
	private final ReviewRoomPromptType promptType;
	/**
	 * Shared with the response callbacks. It is set true before sending, cleared by them on
	 * failure, and read by onNotifyComplete.
	 */
	private boolean reviewRoomNotified;

	public ReviewRoomNotifyPresenter(ReviewRoomPromptType promptType, DocumentViewerData viewerData) {
		super(viewerData);
		this.promptType = promptType;
		this.meetingId = viewerData.getDocumentInfo().getMeetingId();
	}

	/** Shows the prompt to notify the review room's organisers (trigger). */
	public void present() {
		trigger();
	}

	/**
	 * Only review rooms prompt. PROMPT_ON_MORE_OPTIONS always prompts there, while the other two
	 * types need shouldNotifyOrganisers, so PROMPT_ON_EXIT_VIEWER with that flag false yields
	 * false.
	 */
	@Override
	public boolean shouldPrompt(DocumentViewerData viewerData) {
		return viewerData.isReviewRoom()
				&& (ReviewRoomPromptType.PROMPT_ON_MORE_OPTIONS.equals(promptType) || viewerData.shouldNotifyOrganisers());
	}

	/**
	 * The second button leaves through this class's leaveMeeting, whose effect depends on
	 * promptType, and the first button carries no action of its own.
	 */
	@Override
	public List<DialogButton> createActions() {
		List<DialogButton> buttons = new ArrayList<>();
		buttons.add(new DialogButton(null, UiText.REVIEW_ROOM_NOTIF_NOTIFY_ORGANISER.getText(), true, true));
		buttons.add(new DialogButton(() -> leaveMeeting(true, false), UiText.REVIEW_ROOM_NOTIF_LATER.getText()));
		return buttons;
	}

	@Override
	public Label2 getTitle() {
		return BareText.EMPTY;
	}

	@Override
	public Label2 getMessage() {
		return MessageKey.REVIEW_ROOM_NOTIF_FOLLOW_UP_QUESTION;
	}

	@Override
	public int getStyle() {
		return 8;
	}

	@Override
	protected void onResult(int result) {
		if (0 == result) {
			notifyOrganisers();
		}
	}

	/**
	 * Both arguments are ignored. PROMPT_ON_EXIT_VIEWER always leaves with true and false,
	 * PROMPT_ON_TEMP_REVIEW_RM runs openTempReviewRoom, and PROMPT_ON_MORE_OPTIONS does nothing.
	 */
	@Override
	protected void leaveMeeting(boolean triggerJoinMeeting, boolean switchWindow) {
		if (ReviewRoomPromptType.PROMPT_ON_EXIT_VIEWER.equals(promptType)) {
			super.leaveMeeting(true, false);
		} else if (ReviewRoomPromptType.PROMPT_ON_TEMP_REVIEW_RM.equals(promptType)) {
			openTempReviewRoom();
		}
	}

	/**
	 * Listeners are attached before sending, and one ResponseListener serves both success and
	 * failure, so every outcome writes the same flag.
	 */
	private void notifyOrganisers() {
		ReviewRoomNotifyRequest notifyOrganisersRequest = new ReviewRoomNotifyRequest();
		ResponseListener<Void> notifyCallback = notifyCallback();
		notifyOrganisersRequest.addSuccessListener(notifyCallback);
		notifyOrganisersRequest.addFailListener(notifyCallback);
		notifyOrganisersRequest.addExceptionListener(errorCallback());

		// Set before sending: the callbacks reset it to false on a null envelope, a status other
		// than 1 or an exception, so onNotifyComplete sees true only when none happened.
		reviewRoomNotified = true;
		// onNotifyComplete runs only after awaitResult returns and relies on the callbacks having
		// set the flag by then. An interruption or execution failure skips it and shows the
		// connection error directly.
		SwtUtils.runOnUi(() -> {
			try {
				BuilderFactory.newTaskBuilder(MessageKey.SENDING_REVIEW_ROOM_NOTIFICATION.getText())
						.awaitResult(notifyOrganisersRequest.sendRequest(AppContext.getDmsUrl(), new IdRequest(meetingId)));
				onNotifyComplete();
			} catch (InterruptedException | ExecutionException e) {
				LOG.error("Unable to notify review room organisers.", e);
				showConnectError();
			}
		}, false);
	}

	/**
	 * An envelope with status 0 leaves the flag false, so the error dialog shows and leaveMeeting
	 * is not called. Status 1 clears the pending highlight and leaves.
	 */
	protected void onNotifyComplete() {
		if (!reviewRoomNotified) {
			showConnectError();
		} else {
			getClient().setHighlightPending(false);
			leaveMeeting(true, false);
		}
	}

	/**
	 * Refreshes the viewer, closes its server connection if there is one and, with conversations
	 * enabled, subscribes to the meeting. leaveTempViewer runs even when no viewer exists.
	 */
	private void openTempReviewRoom() {
		NewViewerPanel viewerPanel = SwtUtils.getViewer();

		if (null != viewerPanel) {
			DocumentViewerData viewerData = viewerPanel.refreshComponents();
			if (viewerData.getServerConnection() != null) {
				viewerData.getServerConnection().closeConnection();
			}
			if (SysPar.ENABLE_CONVERSATION.isEnabled()) {
				ConversationManager.getInstance().subscribe(viewerData.getMeetingId(), SubscriptionType.MEETING);
			}
		}
		SwtUtils.leaveTempViewer();
	}

	private void showConnectError() {
		SwtUtils.showDialog(MessageKey.REVIEW_ROOM_UNABLE_NOTIFY, MessageKey.REVIEW_ROOM_NOTIFY_CANNOT_CONNECT_SERVER, 1);
		showDialog();
	}

	private ResponseListener<Void> notifyCallback() {
		// Used for both success and failure; only an envelope of status 1 counts as notified.
		return (responseEnvelope) -> reviewRoomNotified = (responseEnvelope != null && responseEnvelope.getStatus() == 1);
	}

	private Callback<Exception> errorCallback() {
		return (exception) -> {
			LOG.error("Unable to notify review room organisers.", exception);
			reviewRoomNotified = false;
		};
	}
}
