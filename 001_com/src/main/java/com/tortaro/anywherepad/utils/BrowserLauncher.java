/*
 * Shows embedded browser panels as the top control of the app's screen stack. Each panel is cached
 * under its Screen id, so later opens reuse it until a close method disposes it. showPanel records
 * the popup it covers in currentPanel and hideBrowser puts that popup back, so hideBrowser needs
 * showPanel to have run first. The in-meeting path also adjusts the document viewer's presenter
 * and sync state and disables its canvas; restoreBrowserState undoes that.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.ui.dialog.BrowserPanel;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.NetworkDiagnosePanel;
import com.tortaro.anywherepad.ui.dialog.PopupPanel;
import com.tortaro.anywherepad.ui.dialog.WebBrowserComposite;
import com.tortaro.anywherepad.ui.dialog.WebLoginBrowser;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.richtext.SuffixedLabel;

import java.awt.Desktop;
import java.net.URI;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrowserLauncher {

    private static final Logger logger = LoggerFactory.getLogger(BrowserLauncher.class);
    /**
     * Popup covered by the last showPanel call; it stays null until showPanel runs.
     */
    private static PopupPanel currentPanel;
    /**
     * Set by showPanel and cleared by hideBrowser; the close methods leave it unchanged.
     */
    private static boolean browserOpen = false;

    private static final String SSO_TYPE = "SSO";

    private BrowserLauncher() {
    }

    /**
     * Never creates a panel, so this returns null before the first open or after
     * closeInMeetingBrowser.
     */
    public static BrowserPanel getInMeetingBrowser() {
        Screen inMeetingWebBrowser = Screen.IN_MEETING_WEB_BROWSER;
        final PopupPanel popupPanel = SwtUtils.getCachedScreens().get(inMeetingWebBrowser.toString());
        if (popupPanel != null) {
            return (BrowserPanel) popupPanel;
        }

        return null;
    }

    public static void openBrowser(boolean startDownload) {
        BrowserLauncher.openBrowser("", "", "", startDownload);
    }

    public static void openBrowser(String browserUrl, String title, String message, boolean startDownload) {
        BrowserLauncher.openInMeetingBrowser(browserUrl, title, message, startDownload, true);
    }

    /** Opens the url in the browser with the given title, no message, no download. */
    public static void open(String browserUrl, String title) {
        openBrowser(browserUrl, title, "", false);
    }

    public static void openInMeetingBrowser(String browserUrl, String title, String message, boolean startDownload, boolean shouldLoad) {
        // Opening is refused, with only a log entry, while the network diagnostics panel is
        // showing.
        if (SwtUtils.getScreenStack().isShowing(NetworkDiagnosePanel.class)) {
            logger.error("Should not be able to open browser when DiagnoseNetworkScreen is active");
            return;
        }

        try {
            final NewViewerPanel viewer = SwtUtils.getViewer();
            DocumentViewerData pages = viewer.refreshComponents();
            // A reused panel ignores this URL, which only matters when the panel is created; the
            // loadUrl below is what navigates it.
            BrowserPanel browserPanel = createInMeetingBrowser(browserUrl, pages);

            // A download request only focuses the panel; otherwise a blank URL leaves the panel
            // unchanged.
            if (startDownload && shouldLoad) {
                browserPanel.focus();
            } else if (StringUtils.isNotBlank(browserUrl)) {
                browserPanel.loadUrl(browserUrl);
            }

            // A presenter sends the title and message; a non-presenter in unlocked sync mode
            // leaves sync, and restoreBrowserState later restores the previous mode.
            if (pages.isPresenter()) {
                browserPanel.submitTextWithParams(title, message);
            } else if (pages.isSyncMode() && !pages.isSyncModeLocked()) {
                pages.setSyncMode(false);
            }

            viewer.getPageView().getCanvas().setEnabled(false);

        } catch (Exception e) {
            // Any failure is shown as a generic warning carrying the exception message and is
            // logged, never rethrown.
            DialogFactory.showWarning(new SuffixedLabel(MessageKey.GENERIC_ERROR_ENCOUNTERED, e.getMessage()));
            logger.error("An error occurred while opening an in meeting browser.", e);
        }
    }

    public static PopupPanel openWebBrowser(String browserUrl, String username) {
        return BrowserLauncher.openBrowserPanel(browserUrl, username, null, Screen.WEB_BROWSER);
    }

    public static PopupPanel openSsoBrowser(String browserUrl) {
        return BrowserLauncher.openBrowserPanel(browserUrl, BrowserLauncher.SSO_TYPE, null, Screen.SSO_WEB_BROWSER);
    }

    private static BrowserPanel createInMeetingBrowser(String url, DocumentViewerData pages) {
        BrowserPanel panel;
        // The label is only logged, because createBrowserPanel ignores the username for this id;
        // the cast assumes a BrowserPanel is cached under it.
        panel = (BrowserPanel) BrowserLauncher.openBrowserPanel(url, UiText.BROWSER_LABEL_IN_MEETING.getDisplayText(), pages, Screen.IN_MEETING_WEB_BROWSER);
        panel.setSuppressed(false);
        return panel;
    }

    /**
     * Any id other than the in-meeting and SSO ones gets a plain WebBrowserComposite; pages is
     * used only by the in-meeting panel.
     */
    public static WebBrowserComposite createBrowserPanel(String browserUrl, String username, DocumentViewerData pages, Screen id) {
        WebBrowserComposite panel;
        if (id == Screen.IN_MEETING_WEB_BROWSER) {
            panel = new BrowserPanel(SwtUtils.mainComposite, SWT.NONE, browserUrl, pages);
        } else if (id == Screen.SSO_WEB_BROWSER) {
            panel = new WebLoginBrowser(SwtUtils.mainComposite, SWT.NONE, browserUrl, "");
        } else {
            panel = new WebBrowserComposite(SwtUtils.mainComposite, SWT.NONE, browserUrl, username);
        }

        return panel;
    }

    public static WebBrowserComposite getOrCreateBrowserPanel(String browserUrl, String username, DocumentViewerData pages, Screen id) {
        // URL, username and pages matter only on the first call for an id; later calls return the
        // cached panel unchanged.
        WebBrowserComposite panel = (WebBrowserComposite) SwtUtils.getCachedScreens().get(id.toString());
        if (panel == null) {
            panel = BrowserLauncher.createBrowserPanel(browserUrl, username, pages, id);

            SwtUtils.getCachedScreens().put(id.toString(), panel);
        }
        return panel;
    }

    /**
     * Returns null only when lookup or creation throws; a panel that failed to show is still
     * returned.
     */
    private static PopupPanel openBrowserPanel(String browserUrl, String type, DocumentViewerData pages, Screen id) {
        WebBrowserComposite panel = null;
        try {
            logger.info("[Opening Web Browser] Type: {}, ID: {}", type, id);

            panel = BrowserLauncher.getOrCreateBrowserPanel(browserUrl, type, pages, id);

            BrowserLauncher.showPanel(panel);
        } catch (Exception e) {
            DialogFactory.showWarning(new SuffixedLabel(MessageKey.GENERIC_ERROR_ENCOUNTERED, e.getMessage()));
            logger.error("An error occurred while opening web browser.", e);
        }
        return panel;
    }

    public static void showPanel(final WebBrowserComposite panel) {
        currentPanel = SwtUtils.getScreenStack().getTopOfType(PopupPanel.class);

        MainMenuPad menuPad;
        // Leaving the main menu resumes the bulk meeting-list download unless that menu prevents
        // bulk cancel.
        if (currentPanel instanceof MainMenuPad && !(menuPad = (MainMenuPad) currentPanel).isPreventBulkCancel()) {
            MeetingListDownloader.getInstance().resumeBulkDownload();
        }

        SwtUtils.getScreenStack().setTopControl(panel);
        panel.layout();
        SwtUtils.mainComposite.layout();

        // Called only after both the panel and the main composite have been laid out.
        panel.onShown();
        BrowserLauncher.browserOpen = true;
    }

    /**
     * Only a non-presenter outside sync mode gets its previous sync flag back. If that flag is
     * true, a page is picked: with page source 0, restored page 4 gives 4 and -1 gives 0; any
     * other source uses the resolved page.
     */
    public static void restoreBrowserState() {
        BrowserLauncher.hideBrowser();

        DocumentViewerData pages = SwtUtils.getViewer().refreshComponents();
        if (!pages.isSyncMode() && !pages.isPresenter()) {
            boolean previousMode = pages.getPreviousSyncMode();
            pages.setSyncMode(previousMode);

            if (previousMode) {
                int lastPage = pages.getPageSource() == 0 ? (pages.getRestoredPage() == -1 ? 0 : pages.getRestoredPage()) : pages.getResolvedPage();
                pages.setCurrentPage(lastPage);
            }
        }
    }

    /**
     * Acts only when the covered panel was a NewViewerPanel; browserOpen is not consulted.
     */
    public static void closeBrowserIfShown() {
        if (currentPanel instanceof NewViewerPanel) {
            BrowserLauncher.hideBrowser();
        }
    }

    public static void closeInMeetingBrowser() {
        BrowserLauncher.disposeBrowser(Screen.IN_MEETING_WEB_BROWSER);
    }

    public static void closeWebBrowser() {
        BrowserLauncher.disposeBrowser(Screen.WEB_BROWSER);
    }

    public static void closeSsoBrowser() {
        BrowserLauncher.disposeBrowser(Screen.SSO_WEB_BROWSER);
    }

    /**
     * On the UI thread, disposes the cached panel and removes its entry so the next open builds a
     * new one; a missing entry is a no-op. The screen stack and browserOpen are left untouched.
     */
    private static void disposeBrowser(Screen idBrowser) {
        SwtUtils.runOnUi(() -> {
            PopupPanel panel = SwtUtils.getCachedScreens().get(idBrowser.toString());
            if (panel != null) {
                panel.dispose();
                SwtUtils.getCachedScreens().remove(idBrowser.toString());
            }
        }, true);
    }

    public static boolean isBrowserOpen() {
        return browserOpen;
    }

    /**
     * An unsupported desktop or an invalid URI is only logged.
     */
    public static void openMailLink(String url) {
        try {
            Desktop.getDesktop().mail(new URI(url));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Returns null, after logging, for null input or for a string that is still not a valid URI.
     */
    public static URI toUri(String uri) {
        try {
            // Encode whitespace and turn backslashes into forward slashes
            uri = uri.replaceAll(AppConstants.WHITESPACE_TOKEN.getText(), "%20").replace("\\", "/");
            return new URI(uri);
        } catch (Exception e) {
            logger.error("An error occurred while getting the URI object of the given URI string.", e);
        }

        return null;
    }

    public static void hideBrowser() {
        logger.info("[Closing Web Browser] Previous panel: {}", currentPanel);
        BrowserLauncher.browserOpen = false;
        SwtUtils.getScreenStack().setTopControl(currentPanel);
        // Re-enabling the viewer undoes the canvas disable done by openInMeetingBrowser.
        SwtUtils.setViewerEnabled(true);
        currentPanel.layout();
        SwtUtils.mainComposite.layout();
    }
}
