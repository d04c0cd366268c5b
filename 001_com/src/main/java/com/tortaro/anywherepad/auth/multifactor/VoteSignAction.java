/*
 * Operations that need extra authentication; a constant's name is sent as the SCOPE value.
 */
package com.tortaro.anywherepad.auth.multifactor;

public enum VoteSignAction {
    SUBMIT_VOTE,
    SIGN
}
