package com.tortaro.anywherepad.ui.dialog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;

import com.tortaro.anywherepad.utils.BrowserLauncher;

/**
 * Browser implementation that intercepts location changes.
 */
public class WebLoginBrowser extends WebBrowserComposite {
    public static final Log LOG = LogFactory.getLog(WebLoginBrowser.class);

    private static final String CALLBACK_PREFIX = "hqhh://";

    /**
     * Every location change goes through the callback listener, so callback URLs never load as
     * pages.
     */
    public WebLoginBrowser(Composite parent, int style, String title, String id) {
        super(parent, style, title, id);
        this.browser.addLocationListener(new CallbackLocationListener(this));
    }

    /**
     * Stops loading and clears session cookies before closing, so a later SSO login starts without
     * the old browser session.
     */
    @Override
    public void completeLoad() {
        this.browser.stop();
        Browser.clearSessions();

        BrowserLauncher.hideBrowser();
        BrowserLauncher.closeSsoBrowser();

    }

}
