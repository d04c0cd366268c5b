package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.ui.screen.WebBrowser;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

/**
 * This ResponseHandler processes any message that server sends to client regarding going forward to the next web page.
 *
 */
public class WebBrowserGoForwardHandler extends IncomingResponseHandler {

    public WebBrowserGoForwardHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, final Object response) {
        final WebBrowser browser = BrowserUtils.getWebBrowser();
        if (browser != null) {
            SWTUtils.execute(new Runnable() {
                public void run() {
                    // A URL in the payload is loaded directly instead of stepping forward through
                    // history. With a null payload, the browser's own forward history is used.
                    if (response != null) {
                        browser.loadUrl((String) response);
                    } else {
                        browser.goForward();
                    }
                }
            }, true);
        }
    }
}
