package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.network.UrlEncodedNetworkService;
import com.tortaro.anywherepad.response.RemoteWipeDigester;
import com.tortaro.anywherepad.response.RemoteWipeResponse;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches the remote wipe requests of a server (or marks one done); both replies are the
 * {@code <eim>} envelope that RemoteWipeDigester reads.
 */
public class WipeRequestFetcher extends UrlEncodedNetworkService<RemoteWipeResponse, WipeRequestParams> {

	private static final Logger LOG = LoggerFactory.getLogger(WipeRequestFetcher.class);

	@Override
	protected String getEndpoint() {
		return AppConstants.ACCOUNT_UTIL_PATH;
	}

	@Override
	protected RemoteWipeResponse parseBody(InputStream in, WipeRequestParams params) {
		try {
			return new RemoteWipeDigester().parse(in);
		} catch (Exception e) {
			LOG.error("Unreadable remote wipe reply.", e);
			return null;
		}
	}

	@Override
	protected RemoteWipeResponse parseFailure(InputStream in, WipeRequestParams params) {
		return parseBody(in, params);
	}
}
