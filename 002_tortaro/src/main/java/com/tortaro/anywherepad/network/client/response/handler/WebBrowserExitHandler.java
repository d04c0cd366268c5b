/*
 * Handles the speaker closing their web browser. It clears the speaker-browser flag in the viewer
 * data and closes the local browser on the SWT thread, but only when one is open and the viewer is
 * in shared mode and following.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.ui.screen.WebBrowser;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.screen.viewer.ViewerData;

public class WebBrowserExitHandler extends IncomingResponseHandler
{
    public WebBrowserExitHandler(int netMessageCode, Object response, OutgoingClientConnection client)
    {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response)
    {
        ViewerData viewerData = SWTUtils.getViewer().getData();
        // The browser is read once into a final variable so the runnable closes the same instance
        // that was checked.
        final WebBrowser browser = BrowserUtils.getWebBrowser();
        // The flag is cleared even when no local browser is closed, so viewer state still tracks
        // the speaker's browser.
        viewerData.setSpeakerBrowserOpen(false);
        // Users not following in shared mode keep their own browser open.
        if (browser != null && viewerData.isSharedMode() && viewerData.isFollowing())
        {
                SWTUtils.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        browser.exitWebBrowser();
                    }
                },true);
        }
    }
}
