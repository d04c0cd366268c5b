/*
 * Shows an embedded SWT web browser below a "back to viewer" header, with back and forward
 * buttons, an address field, a status line and a progress bar, and mirrors the speaker's browsing
 * to the other participants. Every navigation passes through the location listener, which picks a
 * back, forward or load-URL message from currentAction (set by goBack or goForward just before
 * they navigate) and then resets it to LOAD. Outgoing messages go through sendMessage, which sends
 * only for the speaker in shared, non-local mode; a non-speaker instead asks for the speaker's URL
 * in initBrowser. Leaving the browser is refused with a short-lived locked popup when a
 * non-speaker's navigation is locked.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.EIMConstants;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.message.NetMessageFactory;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.main.LockedPanel;
import com.snapps.swt.SquareButton;

import java.awt.Color;
import java.awt.Frame;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class WebBrowser extends AnywherePadWindow {
	/**
	 * Which button caused the next location change; null and LOAD both lead to a load-URL message.
	 */
	private enum NAV_ACTION {
		LOAD, BACK, FORWARD
	};
	/**
	 * Used when the constructor gets a null or empty URL; a URL made only of spaces is kept as
	 * given.
	 */
	private String defaultUrl = AnywherePadEngine.getWebViewHome();
	private NAV_ACTION currentAction = null;
	
	private Browser browser;
	private Text location;

	/**
	 * java.awt.Color.GRAY is 128,128,128, so the popup shell is a mid gray.
	 */
	private static final org.eclipse.swt.graphics.Color LOCKED_PANEL_SHELL_BG = SWTResourceManager.getColor(Color.GRAY.getRed(),
			Color.GRAY.getGreen(), Color.gray.getBlue());
	/**
	 * Popup parts rebuilt by initLockedPanelShell each time the popup is shown; these fields refer
	 * to the most recently built one.
	 */
	private Shell lockedPanelShell;
	private Frame lockedPanelFrame;
	private Composite cmpLockedPanel;
	private LockedPanel lockedPanel;
	/**
	 * Thread that keeps the current popup open for its timed period; showing a new popup
	 * interrupts it.
	 */
	private Thread showThread;
	
	public WebBrowser(Composite parent, int style, String url) {
		super(parent, style, false);		
		
		if (StringUtils.isEmpty(url)) {
			url = defaultUrl;
		}
		
		GridData data = null;
		// Three-column grid: the header spans all three, then the toolbar (one) and address field
		// (two), the browser (three), and finally the status label (two) with the progress bar
		// (one).
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.marginTop = 0;
		setLayout(gridLayout);

		Composite cmpBack = new Composite(this, SWT.NONE);
		GridLayout gl = UiUtils.createGridLayout(2);
		gl.horizontalSpacing = 0;
		gl.marginTop = 0;
		gl.marginBottom = 5;
		cmpBack.setLayout(gl);
		cmpBack.setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		cmpBack.setToolTipText(ResourceUtils.getLabel("viewer.tooltip.back_to_viewer"));
		// The header, its icon and its label each get the same handler, because SWT delivers a
		// mouse press to the control under the pointer rather than to its parent.
		cmpBack.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				handleBackToMeetingPressed();
			}
		});

		Composite cmpImage = new Composite(cmpBack, SWT.NONE);
		cmpImage.setLayoutData(UiUtils.createGridData(30, 25, false, false));
		cmpImage.setToolTipText(ResourceUtils.getLabel("viewer.tooltip.back_to_viewer"));
		cmpImage.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				// The back icon is drawn 3 px left and 2 px up from the corner of its 30x25 area.
				gc.drawImage(SWTResourceManager.getImage(WebBrowser.class, "/images/toolbar/viewer/btn_back.png"), -3, -2);
			}
		});
		cmpImage.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				handleBackToMeetingPressed();
			}
		});

		CLabel lblBack = new CLabel(cmpBack, SWT.NONE);
		GridData gd = UiUtils.createGridData(0, 0, true, true);
		gd.horizontalAlignment = SWT.LEFT;
		lblBack.setLayoutData(gd);
		lblBack.setText(ResourceUtils.getLabel("viewer.browser.back_to_viewer"));
		lblBack.setToolTipText(ResourceUtils.getLabel("viewer.tooltip.back_to_viewer"));
		lblBack.setFont(SWTResourceManager.getFont("Arial Helvetica", SWTUtils.toPointY(16), SWT.NORMAL));
		lblBack.setForeground(EIMConstants.WHITE);
		lblBack.setAlignment(SWT.LEFT);
		lblBack.setLeftMargin(0);
		lblBack.setTopMargin(3);
		lblBack.setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		lblBack.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				handleBackToMeetingPressed();
			}
		});

		data = new GridData();
		data.horizontalIndent = 0;
		data.horizontalSpan = 3;
		data.verticalIndent = 0;
		cmpBack.setLayoutData(data);

		Canvas toolbar = new Canvas(this, SWT.NONE);
		toolbar.setBackground(SWTUtils.getBackgroundColor());
		
		// The back button starts enabled with the greyed image; goBack ignores a click while the
		// browser has no back history.
		AnywherePadButton btnNavigateBack = SWTUtils.getImageButton(toolbar);
		btnNavigateBack.setBackgroundImage(SWTResourceManager.getImage(WebBrowser.class, "/images/arrow4_disabled.png"));
		btnNavigateBack.setBackgroundImageStyle(SquareButton.BG_IMAGE_CROP);
		btnNavigateBack.setText("");
		btnNavigateBack.setToolTipText("Go back one page");
		btnNavigateBack.setBounds(1, 1, 30, 30);
		btnNavigateBack.setEnabled(true);
		
		AnywherePadButton btnNavigateForward = SWTUtils.getImageButton(toolbar);
		btnNavigateForward.setBackgroundImage(SWTResourceManager.getImage(WebBrowser.class, "/images/arrow3_disabled.png"));
		btnNavigateForward.setBackgroundImageStyle(SquareButton.BG_IMAGE_CROP);
		btnNavigateForward.setText("");
		btnNavigateForward.setToolTipText("Go forward one page");
		btnNavigateForward.setBounds(35, 1, 30, 30);
		// Forward stays disabled until a finished load finds forward history.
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

		try {
			// Creating a Browser throws SWTError when no native browser can be used; the
			// constructor then shows an error and stops, leaving browser null with no listeners
			// and no initial load.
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
				// A zero total would divide by zero, so such events are ignored; multiplying
				// before dividing keeps the percentage, e.g. current 30 of total 120 gives
				// 3000/120 = 25, while 30/120*100 would truncate to 0.
				if (event.total == 0)
					return;
				int ratio = event.current * 100 / event.total;
				progressBar.setSelection(ratio);
				progressBar.setVisible(true);
			}

			public void completed(ProgressEvent event) {
				// Once a load finishes, the back and forward images follow the browser's history;
				// the forward button is also enabled or disabled to match.
				if (browser.isBackEnabled()) {
					btnNavigateBack.setBackgroundImage(SWTResourceManager.getImage(WebBrowser.class, "/images/arrow4.png"));
					btnNavigateBack.setEnabled(true);
				} else {
					btnNavigateBack.setBackgroundImage(SWTResourceManager.getImage(WebBrowser.class, "/images/arrow4_disabled.png"));
					btnNavigateBack.setEnabled(true);
				}
				if (browser.isForwardEnabled()) {
					btnNavigateForward.setEnabled(true);
					btnNavigateForward.setBackgroundImage(SWTResourceManager.getImage(WebBrowser.class, "/images/arrow3.png"));
				} else {
					btnNavigateForward.setEnabled(false);
					btnNavigateForward.setBackgroundImage(SWTResourceManager.getImage(WebBrowser.class, "/images/arrow3_disabled.png"));
				}

				// Hidden and reset so the next load starts from zero.
				progressBar.setVisible(false);
				progressBar.setSelection(0);
			}
		});
		browser.addStatusTextListener(new StatusTextListener() {
			public void changed(StatusTextEvent event) {
				// The label hides for the text "Done" in any letter case, but the text is still
				// stored.
				if ("Done".equalsIgnoreCase(event.text)) {
					status.setVisible(false);
				} else {
					status.setVisible(true);
				}
				status.setText(event.text);
			}
		});

		browser.addLocationListener(new LocationListener() {
			public void changing(LocationEvent event) {
				// The address field shows the target before the page loads, and sendGoBack and
				// sendGoForward read it from there, so going back to a page sends that page's URL
				// in the back message.
				location.setText(event.location);
				if (currentAction == NAV_ACTION.BACK) {
					sendGoBack();
				} else if (currentAction == NAV_ACTION.FORWARD) {
					sendGoForward();
				} else {
					sendMessage(NetMessageFactory.newWebBrowserLoadUrlMessage(event.location, null));
				}
				// Reset so that any later navigation not started by goBack or goForward, such as a
				// link click or a typed address, is sent as a load.
				currentAction = NAV_ACTION.LOAD;
			}

			public void changed(LocationEvent event) {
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

		// DefaultSelection fires when Enter is pressed in the single-line field; the typed text is
		// loaded as-is and focus then moves to the page.
		location.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event e) {
				loadUrl(location.getText());
				focusOnBrowser();
			}
		});
		
		// A URL typed here triggers a load message from the location listener.
		loadUrl(url);
	}

	/**
	 * Window size is taken from the application shell.
	 */
	@Override
	public int getWindowWidth() {
		return SWTUtils.getShell().getBounds().width;
	}

	@Override
	public int getWindowHeight() {
		return SWTUtils.getShell().getBounds().height;
	}

	/**
	 * Takes a fixed-size button from SWTUtils and resizes it to 125x25.
	 */
	public static AnywherePadButton createButton(Composite parent, String aLabel, org.eclipse.swt.graphics.Color bgColor) {
		AnywherePadButton button = SWTUtils.getFixedSizedButton(parent, aLabel);
		button.setSize(125, 25);
		return button;
	}

	/**
	 * A non-speaker in shared, non-local mode asks for the speaker's URL by queuing the request
	 * directly, since sendMessage would drop a message from a non-speaker.
	 */
	public void initBrowser() {
		ViewerData data = SWTUtils.getViewer().getData();
		if (!data.isLocalMode() && data.isSharedMode() && !data.isSpeaker()) {
			requestSpeakerUrl();
		}
		focusOnBrowser();
	}

	public void loadUrl(String url) {
		// Any load in progress is stopped first; the field is set before setUrl so it shows the
		// target even before the location listener runs.
		browser.stop();
		location.setText(url);
		browser.setUrl(url);
	}

	public void requestSpeakerUrl() {
		NetMessage msg = NetMessageFactory.newWebBrowserRequestSpeakerUrlMessage(null);
		OutgoingClientConnection.getClient().addRequestMessage(msg);
	}

	public void sendOpen() {
		sendMessage(NetMessageFactory.newWebBrowserOpenMessage(location.getText(), null));
	}

	/**
	 * The popup is closed and the viewer shown again before the exit message goes out, which
	 * reaches others only when sent by the speaker.
	 */
	public void exitWebBrowser() {
		disposeLockedPanelShell();			
		BrowserUtils.backToViewer();
		sendExit();
	}

	public void sendExit() {
		sendMessage(NetMessageFactory.newWebBrowserExitMessage(null));
	}

	public void broadcastUrl() {
		NetMessage msg = NetMessageFactory.newWebBrowserSpeakerUrlMessage(location.getText(), null);
		sendMessage(msg);
	}

	/**
	 * Single gate for outgoing browser messages: they are queued only outside local mode, in
	 * shared mode and as speaker; otherwise they are dropped.
	 */
	private void sendMessage(NetMessage msg) {
		ViewerData data = SWTUtils.getViewer().getData();
		if (!data.isLocalMode() && data.isSharedMode() && data.isSpeaker()) {
			OutgoingClientConnection.getClient().addRequestMessage(msg);
		}
	}

	/**
	 * The action is marked before navigating so the location listener sends a forward message;
	 * with no forward history nothing happens and currentAction is left as it was.
	 */
	public void goForward() {
		if (browser.isForwardEnabled()) {
			currentAction = NAV_ACTION.FORWARD;
			browser.forward();
		}
	}

	public void sendGoForward() {
		String url = location.getText();
		// Nothing is sent for a null, empty or whitespace-only address.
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

	public void focusOnBrowser() {
		browser.setFocus();
	}

	/**
	 * Show locked panel.
	 */
	private void showLockedPanel() {
		// A popup still on its timer is cut short: the interrupt ends that thread's sleep early
		// and the current shell is disposed now.
		if (showThread != null && showThread.isAlive()) {
			showThread.interrupt();
			if (lockedPanelShell != null && !lockedPanelShell.isDisposed()) {
				lockedPanelShell.dispose();
			}
		}

		// Each thread remembers the shell it opened in shownShell, so its closing step disposes
		// that shell even after lockedPanelShell points to a newer popup.
		showThread = new Thread() {
			private Shell shownShell;

			public void run() {
				SWTUtils.execute(new Runnable() {
					public void run() {
						initLockedPanelShell();
						shownShell = lockedPanelShell;
						SWTUtils.center(SWTUtils.getShell(), lockedPanelShell);
						lockedPanelShell.open();
					}
				}, true);
				try {
					// The popup stays up for 2000 ms unless a newer popup interrupts this thread.
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
				}
				SWTUtils.execute(new Runnable() {
					public void run() {
						if (shownShell != null && !shownShell.isDisposed()) {
							shownShell.dispose();
						}
					}
				}, true);
			}
		};
		showThread.start();
	}

	/**
	 * Removes the locked panel popup.
	 */
	private void disposeLockedPanelShell() {
		// The dispose runs through SWTUtils.execute; a missing or already disposed shell is
		// skipped.
		SWTUtils.execute(new Runnable() {
			public void run() {
				if (lockedPanelShell != null && !lockedPanelShell.isDisposed()) {
					lockedPanelShell.dispose();
				}
			}
		}, true);
	}

	/**
	 * Init the window shell for the locked panel
	 */
	private void initLockedPanelShell() {
		// Builds a trimless shell LockedPanel.PANEL_WIDTH wide and 75 high, with an embedded
		// composite that fills it and hosts the Swing LockedPanel through an AWT frame; any
		// exception is logged, and the fields keep whatever was built before it.
		try {
			lockedPanel = new LockedPanel(SWTUtils.getViewer().getData(), SWTUtils.getViewer().getData().getEventManager());
			lockedPanel.setVisible(true);

			lockedPanelShell = new Shell(SWTUtils.getDisplay(), SWT.NO_TRIM);
			lockedPanelShell.setLayout(UiUtils.createGridLayout(1));
			lockedPanelShell.setSize(LockedPanel.PANEL_WIDTH, 75);
			lockedPanelShell.setBackground(LOCKED_PANEL_SHELL_BG);

			cmpLockedPanel = new Composite(lockedPanelShell, SWT.EMBEDDED);
			cmpLockedPanel.setLayoutData(UiUtils.createGridData(0, 0, true, true));

			lockedPanelFrame = SWT_AWT.new_Frame(cmpLockedPanel);
			lockedPanelFrame.add(lockedPanel);

		} catch (Exception e) {
			SWTUtils.logError(e);
		}
	}

	private void handleBackToMeetingPressed() {
		// A non-speaker whose navigation is locked only sees the popup and stays in the browser;
		// anyone else leaves it.
		if (!SWTUtils.getViewer().getData().isSpeaker() && SWTUtils.getViewer().getData().isNavLocked()) {
			showLockedPanel();
			return;
		}
		exitWebBrowser();
	}
}
