package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.meeting3.MeetingType2;

/**
 * Implemented by entities that need to interact with an {@link InvitationPopup} instance.
 * 
 */
public interface InvitationCallback {

	/**
	 * Invoked when the popup has been dismissed.
	 */
	void onDismissed();

	/**
	 * Invoked when the popup has been shown.
	 */
	void onPopupShown();

	/**
	 * Invoked when joining the meeting was requested from the popup.
	 */
	void onJoinClicked();

	/**
	 * @return The view model associated with that particular view.
	 */
	MeetingType2 getViewModel();
}
