package com.tortaro.anywherepad.ui.notify.leave;

import com.tortaro.a.I.reviewroom.ReviewRoomNotifyPresenter;
import com.tortaro.a.I.reviewroom.ReviewRoomPromptType;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * Creates the appropriate prompt for the current viewer.
 * To implement a custom prompt in viewer:
 * <ol>
 * 		<li>Create a new prompt by inheriting from the {@link LeavePrompt} interface.</li>
 * 		<li>Add a case in the {@link LeavePromptFactory#createPrompt()} switch block.</li>
 * </ol>
 * */
public class LeavePromptFactory {
	private final DocumentViewerData client;
	
	public LeavePromptFactory(DocumentViewerData client) {
		this.client = client;
	}
	
	/**
	 * <p>Add a case block to define a custom {@link LeavePrompt}</p>
	 */
	public LeavePrompt createPrompt() {
		// Both review-room permissions get a review-room prompt with its own type. Every other
		// value falls back to LeaveMeetingPrompt. A null permission throws NullPointerException
		// from the enum switch.
		switch (client.getPermissions()) {
			case REVIEW_RM:
				return new ReviewRoomNotifyPresenter(ReviewRoomPromptType.PROMPT_ON_EXIT_VIEWER, client);
			case TEMP_REVIEW_RM:
				return new ReviewRoomNotifyPresenter(ReviewRoomPromptType.PROMPT_ON_TEMP_REVIEW_RM, client);
			default:
				return new LeaveMeetingPrompt(client);
		}
	}
}
