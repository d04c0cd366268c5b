package com.tortaro.anywherepad.resolution.vote;

/**
 * Actions available from the voting window.
 */
public enum VoteAction {
    /**
     * Choices offered by the voting window.
     */
    CAST_MY_VOTE, BACK_TO_DOCUMENT,
}
