package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.ui.screen.WebBrowser;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

/**
 * This ResponseHandler processes any message that server sends to client regarding loading of the new URL.
 *
 */
public class WebBrowserLoadUrlHandler extends IncomingResponseHandler {

    public WebBrowserLoadUrlHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, final Object response) {
        // This does nothing when no browser is open. A load message does not open a new browser,
        // unlike the open handler.
        final WebBrowser browser = BrowserUtils.getWebBrowser();
        if (browser != null) {
            SWTUtils.execute(new Runnable() {
                public void run() {
                    browser.loadUrl((String) response);
                }
            }, true);
        }
    }
}
