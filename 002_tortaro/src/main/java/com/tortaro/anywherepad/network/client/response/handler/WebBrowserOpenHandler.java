/*
 * Handles the speaker opening a web browser. It records that fact in the viewer data and opens the
 * URL from the response on the SWT thread, but only when no browser is already open and the viewer
 * is in shared mode and following.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.screen.viewer.ViewerData;

public class WebBrowserOpenHandler extends IncomingResponseHandler {

    public WebBrowserOpenHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, final Object response) {
        ViewerData viewerData = SWTUtils.getViewer().getData();
        // The flag is set before the early return, so it is recorded even when a browser is
        // already open.
        viewerData.setSpeakerBrowserOpen(true);

        if (BrowserUtils.isBrowserOpen()) {
            return;
        }

        if (viewerData.isSharedMode() && viewerData.isFollowing()) {
            SWTUtils.execute(new Runnable() {

                @Override
                public void run() {
                    // The response must be a String holding the URL.
                    BrowserUtils.openWebBrowser((String) response, true);
                }
            }, false);
        }
    }
}
