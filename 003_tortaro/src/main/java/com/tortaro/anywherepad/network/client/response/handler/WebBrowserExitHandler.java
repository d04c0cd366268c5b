package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.ui.screen.WebBrowser;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

/**
 * This ResponseHandler processes any message that server sends to client regarding exiting the web browser module.
 *
 */
public class WebBrowserExitHandler extends IncomingResponseHandler {

    public WebBrowserExitHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        // The browser is looked up on the calling thread, and the exit is done through
        // SWTUtils.execute. If no browser is open, the message has no effect.
        final WebBrowser browser = BrowserUtils.getWebBrowser();
        if (browser != null) {
            SWTUtils.execute(new Runnable() {
                public void run() {
                    browser.exitWebBrowser();
                }
            }, true);
        }
    }
}
