/*
 * Builds the request parameters for voting on a resolution. It stores the resolution id, the vote
 * code, the vote notes, the user id and the auth token under fixed keys through the inherited
 * setValue.
 */
package com.tortaro.anywherepad.resolution2;

import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.resolution.VoteOption;

public class ResolutionVoteRequest extends RequestParams {

    private static final String resolutionIdKey = "RESOLN_ID";
    private static final String voteKey = "VOTE";
    private static final String voteNotesKey = "VOTE_NOTES";
    private static final String userIdKey = "USER_ID";
    private static final String authTokenKey = "AUTH_TOKEN";

    public ResolutionVoteRequest(String resolnId, VoteOption vote,
            String voteNotes, String userId, String authToken) {
        setValue(resolutionIdKey, resolnId);
        // The vote's code is sent, not the enum itself. A null vote throws NullPointerException
        // here.
        setValue(voteKey, vote.getCode());
        setValue(voteNotesKey, voteNotes);
        setValue(userIdKey, userId);
        setValue(authTokenKey, authToken);
    }
}
