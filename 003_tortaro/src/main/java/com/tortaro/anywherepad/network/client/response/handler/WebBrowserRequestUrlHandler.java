/*
 * Hands an incoming response to the current web browser by passing a runnable to SWTUtils.execute
 * with the flag set to true.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.ui.screen.WebBrowser;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

public class WebBrowserRequestUrlHandler extends IncomingResponseHandler {
	public WebBrowserRequestUrlHandler(int netMessageCode, Object response,
			OutgoingClientConnection client) {
		super(netMessageCode, response, client);
	}

	protected void processResponse(int netMessageCode, Object response) {

		final WebBrowser browser = BrowserUtils.getWebBrowser();
		// With no browser open, the response becomes a no-op and nothing is passed to SWTUtils.
		if (browser != null) {
			Runnable runn = new Runnable() {
				public void run() {
				}
			};
			SWTUtils.execute(runn, true);
		}
	}

}
