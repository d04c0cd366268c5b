/*
 * Builds the form parameters that ask the server to synchronize offline accounts, optionally
 * naming the user ids involved.
 */
package com.tortaro.anywherepad.account;

import com.tortaro.anywherepad.network.RequestParams;

import java.util.List;

public class SynchOfflineAccountsRequest extends RequestParams {

	private static final String ACTION_KEY = "ACTION";
	private static final String USER_ID_KEY = "USER_ID";
	
	private SynchOfflineAccountsRequest(List<String> userIds){
		setValue(ACTION_KEY, "SYNCH_OFFLINE_ACCOUNTS");
		// A null or empty list leaves out USER_ID entirely, so only ACTION is sent.
		if (userIds != null && !userIds.isEmpty()) {
			setList(USER_ID_KEY, userIds);
		}
	}
	
	public static SynchOfflineAccountsRequest create(List<String> userIds){
		return new SynchOfflineAccountsRequest(userIds);
	}
	
}
