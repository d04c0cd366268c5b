package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.response.RemoteWipeRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Parameters of the DMS account-util calls about remote wipe requests of this device.
 */
public class WipeRequestParams extends RequestParams {

	private WipeRequestParams(String action) {
		setValue("ACTION", action);
		setValue("APUID", StringUtils.defaultString(AppContext.getApuid()));
	}

	/** Asks for the pending wipe requests of the server (and the server's offline wipe period). */
	public static WipeRequestParams removeExisting(String serverId) {
		WipeRequestParams params = new WipeRequestParams(AppConstants.GET_WIPE_REQUESTS_ACTION);
		params.setValue("SERVER_ID", StringUtils.defaultString(serverId));
		return params;
	}

	/** Tells the server that a wipe request has been carried out. */
	public static WipeRequestParams markDone(RemoteWipeRequest request) {
		WipeRequestParams params = new WipeRequestParams(AppConstants.MARK_REMOTE_WIPE_DONE_ACTION);
		params.setValue("REMOTE_WIPE_QUEUE_ID", StringUtils.defaultString(request.getRemoteWipeQueueId()));
		return params;
	}
}
