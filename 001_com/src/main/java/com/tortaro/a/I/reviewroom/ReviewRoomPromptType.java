/*
 * Chooses when the notify prompt applies and what leaving afterwards does.
 */
package com.tortaro.a.I.reviewroom;

public enum ReviewRoomPromptType {
	PROMPT_ON_MORE_OPTIONS,
	PROMPT_ON_EXIT_VIEWER,
	PROMPT_ON_TEMP_REVIEW_RM
}
