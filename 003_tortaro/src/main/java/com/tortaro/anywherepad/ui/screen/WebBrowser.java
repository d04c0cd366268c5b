/*
 * Hosts an embedded SWT browser with a back-to-meeting button, back and forward image buttons, an
 * address field, a status label and a progress bar, laid out on a three-column grid. Navigation
 * starts in loadUrl, goBack or goForward. goBack and goForward record the action in currentAction,
 * and the location listener reads it once the top-level page has changed, so the back or forward
 * message carries the new address. Every outgoing message passes through sendMessage, which queues
 * it only when this participant is the speaker in a shared, non-local session. If the native
 * Browser cannot be created, the constructor shows an error and stops, so no status bar, progress
 * bar or listeners are built and no URL is loaded.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.message.NetMessageFactory;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.snapps.swt.SquareButton;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class WebBrowser extends AnywherePadWindow {
    private Browser browser;
    private Text location;

    /**
     * Marks which kind of navigation caused the next top-level location change; LOAD is the
     * resting value set after every such change.
     */
    private enum NAV_ACTION {
        LOAD, BACK, FORWARD
    };

    /**
     * Read once per instance; the constructor falls back to it when the url argument is null or
     * empty.
     */
    private String defaultUrl = AnywherePadEngine.getWebViewHome();

    /**
     * Stays null until the first top-level location change sets it to LOAD; goBack and goForward
     * overwrite it just before they navigate.
     */
    private NAV_ACTION currentAction = null;

    /**
     * Create the composite.
     * 
     * @param parent
     * @param style
     * @param url
     */
    public WebBrowser(Composite parent, int style, String url) {
        super(parent, style, false);
        // StringUtils.isEmpty is true for both null and "", so either one loads the home page.
        if (StringUtils.isEmpty(url)) {
            url = defaultUrl;
        }
        GridData data = null;
        GridLayout gridLayout = new GridLayout();
        // Rows on the three-column grid: the back-to-meeting button spans all three, then the
        // toolbar (1) and address field (2), then the browser (3), then the status label (2) and
        // progress bar (1).
        gridLayout.numColumns = 3;
        setLayout(gridLayout);

        // add the back button
        {
            Color bgColor = SWTResourceManager.getColor(59, 78, 111);
            // Opens the viewer
            final AnywherePadButton btnBack = createButton(this, Labels.view_document_back.getLabel(), bgColor);
            btnBack.setToolTipText("Back to meeting");
            btnBack.setInnerMarginWidth(21);
            btnBack.setInnerMarginHeight(5);
            btnBack.setBounds(1, 1, 150, 25);

            btnBack.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    exitWebBrowser();
                }
            });
            data = new GridData();
            data.horizontalIndent = 5;
            data.heightHint = 25;
            data.horizontalSpan = 3;

            btnBack.setLayoutData(data);
        }

        // The toolbar canvas is given no layout, so its two image buttons keep the absolute bounds
        // set on them, at x 1 and x 35, each 30 by 30 pixels.
        Canvas toolbar = new Canvas(this, SWT.NONE);
        toolbar.setBackground(SWTUtils.getBackgroundColor());

        final AnywherePadButton btnNavigateBack = SWTUtils.getImageButton(toolbar);

        btnNavigateBack.setBackgroundImage(SWTResourceManager.getImage(WebBrowser.class,
                "/images/arrow4_disabled.png"));
        btnNavigateBack.setBackgroundImageStyle(SquareButton.BG_IMAGE_CROP);

        btnNavigateBack.setText("");
        btnNavigateBack.setToolTipText("Go back one page");
        btnNavigateBack.setBounds(1, 1, 30, 30);
        // Starts enabled even though it shows the disabled image; a click is harmless because
        // goBack does nothing while the browser has no back history.
        btnNavigateBack.setEnabled(true);

        // add the forward button
        final AnywherePadButton btnNavigateForward = SWTUtils.getImageButton(toolbar);
        btnNavigateForward.setBackgroundImage(SWTResourceManager.getImage(WebBrowser.class,
                "/images/arrow3_disabled.png"));
        btnNavigateForward.setBackgroundImageStyle(SquareButton.BG_IMAGE_CROP);
        btnNavigateForward.setText("");
        btnNavigateForward.setToolTipText("Go forward one page");
        btnNavigateForward.setBounds(35, 1, 30, 30);
        // Forward starts disabled; the progress listener's completed handler enables it once the
        // browser reports forward history.
        btnNavigateForward.setEnabled(false);

        data = new GridData();
        data.horizontalSpan = 1;
        data.heightHint = 30;
        data.horizontalIndent = 5;
        toolbar.setLayoutData(data);

        location = new Text(this, SWT.BORDER);
        data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.horizontalSpan = 2;
        data.grabExcessHorizontalSpace = true;
        location.setLayoutData(data);

        // SWT throws SWTError here when no native browser engine can be created on the platform.
        try {
            browser = new Browser(this, SWT.NONE);
        } catch (SWTError e) {
            SWTUtils.displayErrorMsg("Could not instantiate Browser: " + e.getMessage(), Labels.label_error.getLabel());
            return;
        }

        data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.FILL;
        data.horizontalSpan = 3;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        browser.setLayoutData(data);

        final Label status = new Label(this, SWT.NONE);
        status.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        status.setToolTipText("");
        status.setBackground(SWTUtils.getBackgroundColor());

        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        status.setLayoutData(data);

        final ProgressBar progressBar = new ProgressBar(this, SWT.NONE);
        data = new GridData();
        data.horizontalAlignment = GridData.END;
        progressBar.setLayoutData(data);

        browser.addProgressListener(new ProgressListener() {
            public void changed(ProgressEvent event) {
                // Skips updates that give no total, so the percentage below never divides by zero.
                if (event.total == 0)
                    return;
                // Multiplying before dividing keeps small fractions, e.g. current 3 and total 4
                // give 300 / 4 = 75, whereas 3 / 4 * 100 would give 0 in integer arithmetic.
                int ratio = event.current * 100 / event.total;
                progressBar.setSelection(ratio);

                progressBar.setVisible(true);
            }

            // After each finished load, both buttons' images are matched to the browser's history,
            // and the progress bar is hidden and reset to 0 for the next load.
            public void completed(ProgressEvent event) {
                if (browser.isBackEnabled()) {
                    btnNavigateBack.setBackgroundImage(SWTResourceManager.getImage(WebBrowser.class,
                            "/images/arrow4.png"));
                    btnNavigateBack.setEnabled(true);
                } else {
                    btnNavigateBack.setBackgroundImage(SWTResourceManager.getImage(WebBrowser.class,
                            "/images/arrow4_disabled.png"));
                    btnNavigateBack.setEnabled(true);
                }

                if (browser.isForwardEnabled()) {
                    btnNavigateForward.setEnabled(true);
                    btnNavigateForward.setBackgroundImage(SWTResourceManager.getImage(WebBrowser.class,
                            "/images/arrow3.png"));
                } else {
                    btnNavigateForward.setEnabled(false);
                    btnNavigateForward.setBackgroundImage(SWTResourceManager.getImage(WebBrowser.class,
                            "/images/arrow3_disabled.png"));
                }

                progressBar.setVisible(false);
                progressBar.setSelection(0);
            }
        });

        browser.addStatusTextListener(new StatusTextListener() {
            public void changed(StatusTextEvent event) {
                // The comparison ignores case, so "done" and "DONE" also hide the label; the text
                // is still stored, so the label shows it again once it becomes visible.
                if ("Done".equalsIgnoreCase(event.text)) {
                    status.setVisible(false);
                } else {
                    status.setVisible(true);
                }
                status.setText(event.text);
            }
        });

        browser.addLocationListener(new LocationListener() {
            public void changed(LocationEvent event) {
                // Only top-level page changes count, so frame loads inside a page neither rewrite
                // the address field nor send navigation messages.
                if (event.top) {
                    location.setText(event.location);

                    // Runs after the address field is updated, so sendGoBack and sendGoForward
                    // read the URL the browser has just reached.
                    if (currentAction == NAV_ACTION.BACK) {
                        sendGoBack();
                    } else if (currentAction == NAV_ACTION.FORWARD) {
                        sendGoForward();
                    }

                    // Reset to LOAD so later link clicks or typed URLs are not reported as back or
                    // forward steps.
                    currentAction = NAV_ACTION.LOAD;
                }
            }

            public void changing(LocationEvent event) {
            }
        });

        btnNavigateBack.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                goBack();
            }
        });

        btnNavigateForward.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                goForward();
            }
        });

        location.addListener(SWT.DefaultSelection, new Listener() {
            public void handleEvent(Event e) {
                loadUrl(location.getText());
            }
        });

        // The initial load also sends a load-URL message when this participant is the speaker.
        loadUrl(url);
    }

    @Override
    public int getWindowWidth() {
        // Width and height come from the whole application shell, not from this composite.
        return SWTUtils.getShell().getBounds().width;
    }

    @Override
    public int getWindowHeight() {
        return SWTUtils.getShell().getBounds().height;
    }

    /**
     * Builds a 125 by 25 labelled button. The first two colours are bgColor in every state. The
     * last two are white in the default and inactive states and light blue (166, 206, 255) in the
     * hover, selected and clicked states.
     */
    public static AnywherePadButton createButton(Composite parent, String aLabel, Color bgColor) {
        AnywherePadButton button = SWTUtils.getRegButton(parent);
        button.setText(aLabel);
        button.setSize(125, 25);

        Color white = SWTResourceManager.getColor(SWT.COLOR_WHITE);
        Color focus = SWTResourceManager.getColor(166, 206, 255);

        button.setDefaultColors(bgColor, bgColor, white, white);

        button.setHoverColors(bgColor, bgColor, focus, focus);

        button.setSelectedColors(bgColor, bgColor, focus, focus);

        button.setClickedColors(bgColor, bgColor, focus, focus);

        button.setInactiveColors(bgColor, bgColor, white, white);

        return button;
    }

    public void initBrowser() {
        ViewerData data = SWTUtils.getViewer().getData();
        // Only a non-speaker in a shared, non-local session asks for the speaker's URL.
        if (!data.isLocalMode() && data.isSharedMode() && !data.isSpeaker()) {
            requestSpeakerUrl();
        }
    }

    public void loadUrl(String url) {
        // Any pending load is stopped first. The field shows the requested URL right away; the
        // location listener later replaces it with the address the browser actually reached.
        browser.stop();
        location.setText(url);
        browser.setUrl(url);
        location.forceFocus();

        // Broadcast only through sendMessage's speaker check.
        sendMessage(NetMessageFactory.newWebBrowserLoadUrlMessage(url, null));
    }

    public void requestSpeakerUrl() {
        NetMessage msg = NetMessageFactory.newWebBrowserRequestSpeakerUrlMessage(null);
        // Queued directly rather than through sendMessage, because that method drops messages from
        // non-speakers, who are the ones that send this request.
        OutgoingClientConnection.getClient().addRequestMessage(msg);
    }

    public void sendOpen() {
        sendMessage(NetMessageFactory.newWebBrowserOpenMessage(location.getText(), null));
    }

    public void exitWebBrowser() {
        // The viewer is restored first, then the exit message is sent, which goes out only for a
        // speaker.
        BrowserUtils.backToViewer();
        sendExit();
    }

    public void sendExit() {
        sendMessage(NetMessageFactory.newWebBrowserExitMessage(null));
    }

    public void broadcastUrl() {
        // Sends whatever the address field holds, which may be text the user has typed but not yet
        // loaded.
        NetMessage msg = NetMessageFactory.newWebBrowserSpeakerUrlMessage(location.getText(), null);
        sendMessage(msg);
    }

    private void sendMessage(NetMessage msg) {
        ViewerData data = SWTUtils.getViewer().getData();
        // All three conditions must hold: not local, shared, and speaker; otherwise the message is
        // silently discarded.
        if (!data.isLocalMode() && data.isSharedMode() && data.isSpeaker()) {
            OutgoingClientConnection.getClient().addRequestMessage(msg);
        }
    }

    public void goForward() {
        // Without forward history nothing happens and currentAction keeps its previous value.
        if (browser.isForwardEnabled()) {
            currentAction = NAV_ACTION.FORWARD;
            browser.forward();
        }
    }

    public void sendGoForward() {
        String url = location.getText();
        // Blank or null addresses are not reported; the same check guards sendGoBack.
        if (!StringUtils.isBlank(url)) {
            sendMessage(NetMessageFactory.newWebBrowserForwardMessage(url, null));
        }
    }

    public void goBack() {
        if (browser.isBackEnabled()) {
            currentAction = NAV_ACTION.BACK;
            browser.back();
        }
    }

    public void sendGoBack() {
        String url = location.getText();
        if (!StringUtils.isBlank(url)) {
            sendMessage(NetMessageFactory.newWebBrowserBackMessage(url, null));
        }
    }

}
