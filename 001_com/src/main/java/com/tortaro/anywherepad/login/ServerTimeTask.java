/*
 * Network task whose call returns the current server time from DmsConnector as a Long.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.utils.DmsConnector;

final class ServerTimeTask extends NetworkTask {

	public Long getServerTime() {
		return DmsConnector.getCurrentServerTime();
	}

	@Override
	public Object call() {
		return getServerTime();
	}
}
