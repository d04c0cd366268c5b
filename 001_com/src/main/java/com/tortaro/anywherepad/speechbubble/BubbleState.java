package com.tortaro.anywherepad.speechbubble;

/**
 * Delivery state of the message a chat bubble shows.
 */
public enum BubbleState {
	SENDING,
	SENT,
	SENDING_FAILED,
	/** The message holds content this client cannot show. */
	UNSUPPORTED;

	public boolean isSendingFailed() {
		return this == SENDING_FAILED;
	}

	public boolean isUnsupported() {
		return this == UNSUPPORTED;
	}
}
