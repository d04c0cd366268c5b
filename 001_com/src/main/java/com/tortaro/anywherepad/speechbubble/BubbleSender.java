package com.tortaro.anywherepad.speechbubble;

/**
 * Who sent the message of a chat bubble: the signed-in user (the bubble points right) or another
 * participant (it points left).
 */
public enum BubbleSender {
	SELF,
	OTHER
}
