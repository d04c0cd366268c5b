/*
 * Loads a URL received as a network response into the current web browser, routing the load
 * through SWTUtils.execute instead of calling the browser directly.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.ui.screen.WebBrowser;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

public class WebBrowserSpeakerUrlHandler extends IncomingResponseHandler {
	public WebBrowserSpeakerUrlHandler(int netMessageCode, Object response,
			OutgoingClientConnection client) {
		super(netMessageCode, response, client);
	}

	/**
	 * response is final so the anonymous Runnable can capture it; it must be a String, or the cast
	 * inside run throws ClassCastException when the runnable executes.
	 */
	protected void processResponse(int netMessageCode, final Object response) {

		final WebBrowser browser = BrowserUtils.getWebBrowser();
		// With no browser open, the URL is dropped.
		if (browser != null) {
			Runnable runn = new Runnable() {
				public void run() {
					browser.loadUrl((String) response);
				}
			};
			SWTUtils.execute(runn, true);
		}
	}

}
