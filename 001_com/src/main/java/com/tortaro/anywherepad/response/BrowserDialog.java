/*
 * Shows a URL in an application-modal SWT Browser shell and runs a nested event loop until that
 * shell is disposed. BrowserProgressListener opens the shell only when loading completes, then
 * applies the default zoom. Until then an optional wait window may show. On Mac a 60 second timer
 * closes the shell if loading has not finished. The fields success, pageReady and loadCompleted
 * are shared with the listener and the timeout handler. reset and forceClose dispose the shell and
 * make showAndWait return false. The dialog registers with SwtUtils.viewerHelper and focusLock for
 * the time it is open.
 */
package com.tortaro.anywherepad.response;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.WaitWindow;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Platform;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.dialog.ItemActionHandler;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.richtext.SuffixedLabel;
import com.tortaro.theme.Disposable;

import java.net.HttpCookie;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrowserDialog implements Disposable, ItemActionHandler {

    private final static Logger logger = LoggerFactory.getLogger(BrowserDialog.class);

    // The handler for when the timeout has been met.
    // Kept as a field so that it only needs to be created once, then passed to the appropriate Display.timerExec calls
    private final Runnable timeoutHandler;
    private String title;
    private String url;
    /**
     * When true, showAndWait asks for a WaitWindow unless the page is already ready.
     */
    private boolean showLoadingIndicator;

    private org.eclipse.swt.browser.Browser browser;

    /**
     * Starts true and is only ever set to false, by handleError, reset or forceClose; showAndWait
     * returns it.
     */
    private boolean success;
    Shell shell;
    /**
     * Set by BrowserProgressListener.completed; it suppresses the wait window if loading finished
     * first.
     */
    boolean pageReady;
    /**
     * Set by BrowserProgressListener.completed; the timeout handler checks it and does nothing
     * once it is true.
     */
    boolean loadCompleted;

    public BrowserDialog(final String title, final String url) {
        this(title, url, false);
    }

    public BrowserDialog(final String title, final String url, final boolean showLoadingIndicator) {
        this.title = title;
        this.url = url;

        this.showLoadingIndicator = showLoadingIndicator;
        this.success = true;
        this.pageReady = false;
        this.loadCompleted = false;

        // Acts only if the page has not completed. forceClose closes the shell and makes showAndWait
        // return false.
        this.timeoutHandler = () -> {
            if (!loadCompleted) {
                logger.info("Timeout met before url loading has been completed. Forcefully closing modal.");
                forceClose();
            }
        };
    }

    /**
     * Show the dialog.
     *
     * @return false if anything happened
     */
    public boolean show() {
        return showAndWait(null);
    }

    /**
     * Must run on the UI thread, since it creates a Shell and runs its own event loop until the
     * shell is disposed. Returns false if browser creation failed or the dialog was closed by
     * reset, forceClose or the timeout.
     */
    public boolean showAndWait(final Listener listener) {
        if (showLoadingIndicator) {
            SwtUtils.runOnUi((Runnable) () -> {
                // pageReady is read when the runnable executes, so a page that has already loaded
                // gets no wait window.
                if (!pageReady) WaitWindow.show(MessageKey.GEN_LOADING_TITLE.getText());
            }, true);
        }
        SwtUtils.viewerHelper.register(this);
        SwtUtils.focusLock.register(this);
        final Display display = SwtUtils.getDisplay();
        // The shell is created here but not opened; it becomes visible only when
        // BrowserProgressListener.completed runs.
        shell = new Shell(SwtUtils.getMainShell(), SWT.MODELESS | SWT.CLOSE | SWT.APPLICATION_MODAL);
        shell.setImages(AnywherePadMain.icons);
        shell.setText(title);
        browser = null;
        try {
            shell.setLayout(new FillLayout(SWT.VERTICAL));
            // Creating the Browser throws SWTError when no browser engine can be used; that path
            // logs, warns, disposes the shell and returns false.
            browser = new org.eclipse.swt.browser.Browser(shell, SWT.NONE);
        } catch (SWTError e) {
            handleError(e);
            forceClose();
            return success;
        }

        SwtUtils.centerControlOnShell(SwtUtils.getMainShell(), shell);

        // Each stored cookie is set for the DMS URL before setUrl, so the first request already
        // carries them.
        for (final HttpCookie cookie : AppContext.getCookies()) {
            Browser.setCookie(cookie.toString(), AppContext.getDmsUrl());
        }
        browser.addProgressListener(createProgressListener());
        if (Platform.isMac()) {
            // 60000 ms is 60 seconds; the timer runs on the UI thread and calls timeoutHandler
            // only on Mac.
            display.timerExec(60000, timeoutHandler);
        }
        browser.setUrl(url);
        if (listener != null) {
            shell.addListener(SWT.Close, listener);
        }
        // Pumps events until something disposes the shell: the user closing it, reset, forceClose
        // or the timeout.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) display.sleep();
        }
        display.wake();
        shell.dispose();
        SwtUtils.viewerHelper.unregister(this);
        SwtUtils.focusLock.unregister(this);
        return success;
    }

    /**
     * Marks the dialog as failed and unregisters it, because the error path returns before the
     * normal unregister at the end of showAndWait.
     */
    private void handleError(final SWTError e) {
        logger.error(e.getMessage(), e);
        DialogFactory.showWarning(new SuffixedLabel(MessageKey.GENERIC_ERROR_ENCOUNTERED, e.getMessage()));
        success = false;
        SwtUtils.viewerHelper.unregister(this);
        SwtUtils.focusLock.unregister(this);
    }

    private ProgressListener createProgressListener() {
        return new BrowserProgressListener(this);
    }

    public void applyDefaultZoom() {
        final int percent = LayoutDimension.MODAL_BROWSER_ZOOM_LEVEL.getDimension().intValue();
        setZoomLevel(percent);
    }

    /**
     * Scales the body and shrinks its box by the same factor so the page still fills the window,
     * e.g. 125 gives zoom 1.25 and width and height (int)(100/1.25) = 80%.
     */
    public void setZoomLevel(final int percent) {
        final double zoomLevel = (double) percent / 100.0;
        final int heightAndWidth = (int) (100.0 / zoomLevel);
        setStyleProperty("zoom", zoomLevel, true);
        setStyleProperty("height", heightAndWidth + "%", true);
        setStyleProperty("width", heightAndWidth + "%", true);
    }

    /**
     * Builds one JavaScript call, e.g. document.body.style.setProperty("zoom", "1.25",
     * "important"); it does nothing when the browser is missing or disposed.
     */
    private void setStyleProperty(final String styleName, final Object styleValue, final boolean isImportant) {
        if (browser == null || browser.isDisposed()) return;
        final StringBuilder sbScript = new StringBuilder("document.body.style.setProperty(")
                .append("\"" + styleName + "\"")
                .append(", \"" + styleValue.toString() + "\"");
        if (isImportant) sbScript.append(", \"important\"");
        sbScript.append(");");
        browser.execute(sbScript.toString());
    }

    /**
     * Returns the browser's evaluation result, or null when there is no usable browser or
     * evaluation throws.
     */
    public Object evaluateScript(String command) {
        if (browser == null || browser.isDisposed()) return null;
        try {
            return browser.evaluate(command);
        } catch (Exception e) {
            logger.error("Could not evaluate Javascript code because an error occurred: " + e.getMessage(), e);
            return null;
        }
    }

    @Override
    public void reset() {
        if (null != shell) {
            shell.dispose();
            success = false;
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void handle(DocumentViewerData data) {
    }

    @Override
    public boolean canHandle(DocumentViewerData data) {
        return false;
    }

    @Override
    public void forceClose() {
        if (null != shell) {
            ProgressBarDialog.hideProgress();
            shell.dispose();
            success = false;
        }
    }
}
