/*
 * Switches the main SWT layout between the document viewer and one embedded web browser, and keeps
 * the viewer's follow state in step with who opened it. The browser is built on first open and
 * kept in SWTUtils' window tracker under the WEB_BROWSER id, which getWebBrowser, openWebBrowser
 * and disposeBrowser all share. openWebBrowser saves the covered panel in viewerPanel and sets
 * isBrowserOpen. backToViewer restores that panel and clears the flag, so it relies on an earlier
 * open.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.ui.screen.AnywherePadWindow;
import com.tortaro.anywherepad.ui.screen.WebBrowser;
import com.tortaro.owlpad.screen.viewer.ViewerData;

import java.awt.Desktop;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;

public class BrowserUtils {

    private static AnywherePadWindow viewerPanel;
    private static boolean isBrowserOpen = false;

    public static WebBrowser getWebBrowser() {
        ScreenId id = ScreenId.WEB_BROWSER;
        AnywherePadWindow window = SWTUtils.getWindowTracker().get(id.toString());
        if (window != null) {
            return (WebBrowser) window;
        }
        return null;
    }

    public static void openWebBrowser(String url, boolean calledFromViewer) {
        openWebBrowser(url, calledFromViewer, true);
    }

    public static void openWebBrowser(String url, boolean calledFromViewer, boolean requestSpeakerUrl) {
        ScreenId id = ScreenId.WEB_BROWSER;

        try {
            AnywherePadWindow window = SWTUtils.getWindowTracker().get(id.toString());
            if (window == null) {
                window = new WebBrowser(SWTUtils.padFrame, SWT.NONE, url);
                SWTUtils.getWindowTracker().put(id.toString(), window);
            }

            // The covered control is saved only when it is not already the browser, so reopening
            // while the browser shows keeps the earlier panel for backToViewer.
            if (SWTUtils.getMainLayout().topControl != window) {
                viewerPanel = (AnywherePadWindow) SWTUtils.getMainLayout().topControl;
            }
            SWTUtils.getMainLayout().topControl = window;
            window.layout();
            SWTUtils.getShell().getBounds();
            SWTUtils.padFrame.layout();

            // A viewer-side open asking for the speaker URL lets the browser initialise itself
            // instead of loading url. Otherwise a blank url leaves the current page as it is.
            if (calledFromViewer && requestSpeakerUrl) {
                ((WebBrowser) window).initBrowser();
            } else if (StringUtils.isNotBlank(url)) {
                ((WebBrowser) window).loadUrl(url);
            }

            ((WebBrowser) window).focusOnBrowser();

            ViewerData viewerData = SWTUtils.getViewer().getData();
            // A speaker announces the open with sendOpen. A listener stops following unless the
            // speaker's browser is also open.
            if (viewerData.isSpeaker()) {
                ((WebBrowser) window).sendOpen();
            } else {
                if (!viewerData.isSpeakerBrowserOpen()) {
                    viewerData.setFollowing(false);
                }
            }
            isBrowserOpen = true;
            SWTUtils.hidePageToast();
        } catch (Exception e) {
            SWTUtils.displayErrorMsg("Error encountered: " + e.getMessage());
            SWTUtils.logError(e);
        }
    }

    public static void backToViewer() {
        isBrowserOpen = false;
        ViewerData viewerData = SWTUtils.getViewer().getData();
        // Only a listener's following flag is reset, taking the value of isFollowingBrowser.
        if (!viewerData.isSpeaker()) {
            SWTUtils.getViewer().getData().setFollowing(viewerData.isFollowingBrowser());
        }
        SWTUtils.getMainLayout().topControl = viewerPanel;
        viewerPanel.layout();
        SWTUtils.getShell().getBounds();
        SWTUtils.padFrame.layout();
    }

    public static void disposeBrowser() {
        // Runs through SWTUtils.execute and removes the tracker entry, so the next openWebBrowser
        // builds a new browser.
        SWTUtils.execute(new Runnable() {

            @Override
            public void run() {
                ScreenId id = ScreenId.WEB_BROWSER;
                AnywherePadWindow window = SWTUtils.getWindowTracker().get(id.toString());
                if (window != null) {
                    window.dispose();
                    SWTUtils.getWindowTracker().remove(id.toString());
                }
            }
        }, true);
    }

    public static boolean isBrowserOpen() {
        return isBrowserOpen;
    }

    public static void openMail(String url) {
        try {
            Desktop desktop = Desktop.getDesktop();
            desktop.mail(new URI(url));
        } catch (Exception e) {
            SWTUtils.logError(e);
        }
    }

    public static URI getURI(String uri) {
        URI ret = null;
        try {
            // Decoding first, then re-encoding only percent signs and spaces, avoids double-encoding
            // an already escaped URL; a plus sign stays a plus sign.
            uri = URLDecoder.decode(uri.replace("+", "%2B"), "UTF-8");
            // Percent signs are escaped before spaces so the inserted %20 is not escaped again.
            // For example, a%20b c decodes to a b c and becomes a%20b%20c, and C:\d\f becomes
            // C:/d/f. Any failure is logged and null is returned.
            uri = uri.replace("%", "%25").replaceAll(" ", "%20");
            uri = uri.replace("\\", "/");

            ret = new URI(uri);
            return ret;
        } catch (URISyntaxException e) {
            SWTUtils.logError(e);
        } catch (Exception e) {
            SWTUtils.logError(e);
        }
        return ret;
    }

}
