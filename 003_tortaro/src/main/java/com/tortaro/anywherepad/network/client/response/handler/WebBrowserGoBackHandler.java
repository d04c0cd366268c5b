package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.ui.screen.WebBrowser;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

/**
 * This ResponseHandler processes any message that server sends to client regarding going back to the previous web page.
 *
 */
public class WebBrowserGoBackHandler extends IncomingResponseHandler {

    public WebBrowserGoBackHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, final Object response) {
        final WebBrowser browser = BrowserUtils.getWebBrowser();
        if (browser != null) {
            SWTUtils.execute(new Runnable() {
                public void run() {
                    // A URL in the payload is loaded directly instead of stepping back through
                    // history. With a null payload, the browser's own history is used.
                    if (response != null) {
                        browser.loadUrl((String) response);
                    } else {
                        browser.goBack();
                    }
                }
            }, true);
        }
    }
}
