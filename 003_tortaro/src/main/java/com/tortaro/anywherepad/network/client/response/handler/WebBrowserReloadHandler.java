package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.ui.screen.WebBrowser;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

/**
 * This ResponseHandler processes any message that server sends to client regarding reloading of the
 * web page at the given URL.
 *
 */
public class WebBrowserReloadHandler extends IncomingResponseHandler {

    public WebBrowserReloadHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * A reload is done by loading the URL in the payload again, not by refreshing the current
     * page. It is skipped when no browser is open.
     */
    protected void processResponse(int netMessageCode, final Object response) {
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
