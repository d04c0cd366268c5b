/*
 * Handles a request for the current browser URL by having the local browser broadcast it on the
 * SWT thread. When no browser exists it does nothing.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.ui.screen.WebBrowser;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

public class WebBrowserRequestUrlHandler extends IncomingResponseHandler
{

    public WebBrowserRequestUrlHandler(int netMessageCode, Object response, OutgoingClientConnection client)
    {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response)
    {
        // Read once into a final variable so the runnable acts on the instance that was
        // null-checked.
        final WebBrowser browser = BrowserUtils.getWebBrowser();
        if (browser != null)
        {
            SWTUtils.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // Runs on the SWT thread through SWTUtils.execute, and the response content is
                    // not used.
                    browser.broadcastUrl();                    
                }
            },true);
        }
    }
}
