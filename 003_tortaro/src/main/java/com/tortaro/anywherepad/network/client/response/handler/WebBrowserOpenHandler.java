package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

/**
 * This ResponseHandler processes any message that server sends to client regarding open URL.
 * It opens the web browser with this URL only when the viewer is in shared mode.
 *
 */
public class WebBrowserOpenHandler extends IncomingResponseHandler {

    public WebBrowserOpenHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, final Object response) {
        // The URL opens only when the viewer is in shared mode. This handler passes false to
        // SWTUtils.execute, where the other browser handlers pass true.
        if (SWTUtils.getViewer().getData().isSharedMode()) {
            SWTUtils.execute(new Runnable() {
                public void run() {
                    BrowserUtils.openWebBrowser((String) response, true);
                }
            }, false);
        }
    }
}
