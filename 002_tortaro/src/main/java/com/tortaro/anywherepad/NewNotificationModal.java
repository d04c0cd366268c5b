/*
 * Fetches a notification from the server, decides whether it should be shown, and if so shows it
 * in a modal shell laid out with absolute bounds. tryLaunch calls displayNotif, which sets the
 * shared static state (isGeneralNotif, headerText, content) that launch then reads, so
 * displayNotif must run first. launch builds the header, then the body, then the buttons, because
 * each step places its controls using heights measured by the step before. launch blocks in its
 * own event loop until the shell is disposed, and tryLaunch then records the notification id so
 * the same notification is not shown again.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.premeeting.Notification;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.screen.ViewerPanel;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.anywherepad.utils.VersionManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * This class checks for new notifications and displays the notification window
 */
public class NewNotificationModal {
	
	/** Colors */
	private static final Color bgColor = SWTResourceManager.getColor(255, 255, 255);
	
	private static final Color fontColor = SWTResourceManager.getColor(51, 51, 51);
	
	private static final Color dividerColor = SWTResourceManager.getColor(204, 204, 204);
	
	public static final String NOTIF_TYPE_NEW_VERSION = "N";
	
	public static final String NOTIF_TYPE_GENERAL = "G";
	
	/** final dimensions */
	private static final int SCREEN_WIDTH = 520;
	
	private static final int MAX_BODY_HEIGHT = 400;
	
	private static final int BUTTON_HEIGHT = 30;
	
	private static final int CONTENT_START = 36;
	
	private static final int CONTENT_LENGTH = 442;
	
	/** Fonts, sizes and text to be displayed */
	private static final Font bodyFont = UiUtils.getFont(14);
	
	private static final Font headerFont = UiUtils.getFont(16, SWT.BOLD);
	
	/**
	 * Filled in by initHeader and initBody and then read by launch and initButtons, so those
	 * methods must run in that order.
	 */
	private static int headerHeight, bodyHeight, screenHeight;
	
	/**
	 * Set by displayNotif and read by initHeader and initBody when they build their labels.
	 */
	private static String headerText, content;
	
	private static boolean notifAgain;
	
	/** UI Components */
	private static Shell shell;
	
	static ScrolledComposite sc;
	
	private static AnywherePadButton btnUpdate, btnCancel;
	
	/**
	 * Chosen by displayNotif from the notification type: true gives a single OK button, false
	 * gives Update plus No thanks.
	 */
	private static boolean isGeneralNotif = false;
	
	private static int BTN_OK_WIDTH = 100;
	
	/**
	 * Launch the modal UI for notifications
	 */
	public static void launch() {// create and open the shell
		Display d = SWTUtils.getDisplay();
		// SWT.CLOSE adds a title-bar close button, and closing the window disposes the shell just
		// as the buttons do.
		shell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		// set header text
		shell.setText(isGeneralNotif ? Labels.notif_general_header.getLabel() : Labels.notif_version_header.getLabel());
		shell.setImages(AnywherePadMain.icons);
		
		initHeader();
		
		initBody(); // get the height of each content
		
		// Example: a header of 25 and a body capped at 400 give 36 + 72 + 25 + 400 + 30 = 563
		// pixels of shell height.
		screenHeight = CONTENT_START + 72 + headerHeight + bodyHeight + BUTTON_HEIGHT;
		shell.setSize(SCREEN_WIDTH, screenHeight);
		
		SWTUtils.center(SWTUtils.getShell(), shell);
		
		initButtons();
		
		initListeners();
		
		Control[] controls;
		// A general notification has no update button, so only btnCancel is put in the tab order.
		if (isGeneralNotif) {
			controls = new Control[] { btnCancel };
		} else {
			controls = new Control[] { btnUpdate, btnCancel };
		}
		shell.setTabList(controls);
		
		shell.open();
		shell.layout();
		// The loop blocks the caller until a button listener or the close button disposes the
		// shell.
		while (!shell.isDisposed()) {
			if (!d.readAndDispatch()) {
				d.sleep();
			}
		}
		
		shell.dispose();
	}
	
	/**
	 * Set listeners to controls
	 */
	private static void initListeners() {
		// Wheel events over the buttons are passed on to the scrolled body, but only on platforms
		// other than Mac.
		if (!AnywherePadEngine.isMac()) {
			if (!isGeneralNotif) {
				btnUpdate.addListener(SWT.MouseVerticalWheel, addScrollListener(sc));
			}
			btnCancel.addListener(SWT.MouseVerticalWheel, addScrollListener(sc));
		}
		if (!isGeneralNotif) {
			btnUpdate.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					VersionManager.handleUpgrade();
					shell.dispose();
				}
			});
		}
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});
	}
	
	/**
	 * Listener that scrolls the composite by the mouse wheel count
	 */
	private static Listener addScrollListener(final ScrolledComposite composite) {
		return new Listener() {
			
			@Override
			public void handleEvent(final Event event) {
				SWTUtils.execute(new Runnable() {
					
					@Override
					public void run() {
						// A negative count scrolls down and a positive count scrolls up, moving
						// one increment per unit of count. Going down is clamped at the bar
						// maximum, and going up is clamped at 0.
						int count = event.count;
						if (composite.getContent() == null) {
							return;
						}
						
						while (count < 0) {
							Point origin = composite.getOrigin();
							origin.x = composite.getContent().getBounds().x;
							origin.y = origin.y + composite.getVerticalBar().getIncrement();
							if (origin.y > sc.getVerticalBar().getMaximum()) {
								origin.y = composite.getVerticalBar().getMaximum();
							}
							composite.setOrigin(origin);
							count++;
						}
						
						while (count > 0) {
							Point origin = composite.getOrigin();
							origin.x = composite.getContent().getBounds().x;
							origin.y = origin.y - composite.getVerticalBar().getIncrement();
							if (origin.y

							< 0) {
								origin.y = 0;
							}
							composite.setOrigin(origin);
							count--;
						}
					}
				}, true);
			}
		};
	}
	
	/**
	 * Creates the message label and sets its height
	 */
	private static void initHeader() { // get the height of the header text
		Label header = new Label(shell, SWT.WRAP);
		header.setAlignment(SWT.LEFT);
		
		header.setFont(headerFont);
		header.setForeground(fontColor);
		header.setText(headerText);
		
		// set the bounds of header
		Point headerSize = header.computeSize(CONTENT_LENGTH, SWT.DEFAULT);
		// The header sits at y = 18, and the body starts at CONTENT_START + headerHeight. This
		// leaves an 18 pixel gap below the header whatever its wrapped height.
		header.setBounds(18, 18, CONTENT_LENGTH, headerSize.y);
		headerHeight = headerSize.y;
	}
	
	/**
	 * Creates the body label and sets its height
	 */
	@SuppressWarnings("unused")
	private static void initBody() { // display text and links
		// A white composite spanning the full shell width sits behind the scroll area; moveBelow
		// puts it under sc in z-order so it does not cover the text.
		Composite empty = new Composite(shell, SWT.NO_TRIM);
		empty.setBackground(bgColor);
		
		sc = new ScrolledComposite(shell, SWT.V_SCROLL);
		SWTUtils.addRedrawListenerToScrollComposite(sc);
		sc.setExpandVertical(true);
		sc.setExpandHorizontal(false);
		// This triples the default step, so each wheel unit moves the body three times as far.
		sc.getVerticalBar().setIncrement(sc.getVerticalBar().getIncrement() * 3);
		sc.setBackground(bgColor);
		
		// layout rows
		RowLayout rowLayout = new RowLayout();
		rowLayout.marginTop = 0;
		rowLayout.marginLeft = 0;
		rowLayout.marginBottom = 0;
		rowLayout.marginRight = 0;
		rowLayout.spacing = 0;
		sc.setLayout(rowLayout);
		
		Label notifContent = new Label(sc, SWT.WRAP);
		notifContent.setLayoutData(new RowData(CONTENT_LENGTH, SWT.DEFAULT));
		// The added newlines leave blank space above and below the message inside the scroll area.
		notifContent.setText("\n" + content + "\n\n");
		notifContent.setFont(bodyFont);
		notifContent.setForeground(fontColor);
		notifContent.setBackground(bgColor);
		
		sc.setContent(notifContent);
		
		// This measures the natural height of the wrapped text at the fixed content width. That
		// height becomes the scroll minimum size, so the vertical bar can reach all of the text.
		Point notifContentSize = notifContent.computeSize(CONTENT_LENGTH, SWT.DEFAULT);
		bodyHeight = notifContentSize.y;
		notifContent.setBounds(0, 0, CONTENT_LENGTH, bodyHeight);
		
		// Only the visible area is capped at 400. The content keeps its full height, so any text
		// beyond 400 is reached by scrolling.
		if (bodyHeight > MAX_BODY_HEIGHT) {
			bodyHeight = MAX_BODY_HEIGHT;
		}
		empty.setBounds(0, CONTENT_START + headerHeight, SCREEN_WIDTH, bodyHeight);
		empty.moveBelow(sc);
		sc.setMinSize(notifContentSize);
		// On platforms other than Mac, the width is 520 - 5 - 18 = 497.
		sc.setBounds(18, CONTENT_START + headerHeight, SCREEN_WIDTH - (AnywherePadEngine.isMac() ? 0 : 5) - 18,
				bodyHeight);
	}
	
	/**
	 * Creates the dialog buttons - Update and No thanks, or OK for general notifications
	 */
	private static void initButtons() {
		if (isGeneralNotif) {
			btnCancel = SWTUtils.getDynamicSizedButton(shell, ResourceUtils.getLabel("button.ok"));
			btnCancel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			// cancel button at extreme right
			int cancelX = SCREEN_WIDTH - 18 - 6 - BTN_OK_WIDTH;
			// Example: a header of 25 and a body of 200 give btnY = 52 + 36 + 25 + 200 - 30 = 283.
			// The painted divider is then drawn at 265.
			int btnY = 52 + CONTENT_START + headerHeight + bodyHeight //
					- BUTTON_HEIGHT;
			btnCancel.setBounds(cancelX, btnY, BTN_OK_WIDTH, BUTTON_HEIGHT - 2);
			shell.addPaintListener(new PaintListener() {
				@Override
				public void paintControl(PaintEvent e) {
					GC gc = e.gc;
					gc.setForeground(dividerColor);
					int dividerY = btnY - 18;
					gc.drawLine(0, dividerY, SCREEN_WIDTH, dividerY);
					int headerLineY = CONTENT_START + headerHeight - 1;
					gc.drawLine(0, headerLineY, SCREEN_WIDTH, headerLineY);
				}
			});
			btnCancel.setFocus();
		} else {
			btnUpdate = SWTUtils.getDynamicSizedButton(shell, Labels.notif_update.getLabel());
			btnUpdate.setInnerMarginWidth(22);
			btnCancel = SWTUtils.getDynamicSizedButton(shell, Labels.notif_no_thanks.getLabel());
			Point btnUpdateSize = btnUpdate.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			Point btnCancelSize = btnCancel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			// cancel button at extreme right
			int cancelX = SCREEN_WIDTH - 18 - 6 - btnCancelSize.x + 20;
			// update button placed on the left of the no_thanks button
			int updateX = cancelX - btnUpdateSize.x + 20 - 18;
			// make the button almost adjacent
			
			int btnY = 52 + CONTENT_START + headerHeight + bodyHeight //
					- BUTTON_HEIGHT;
			// Example: a cancel width of 120 gives cancelX = 520 - 24 - 120 + 20 = 396. An update
			// width of 140 gives updateX = 396 - 140 + 20 - 18 = 258, and its drawn width of 120
			// ends at 378. Because each button is drawn 20 pixels narrower than measured, the gap
			// before the cancel button is always 18.
			btnUpdate.setBounds(updateX, btnY, btnUpdateSize.x - 20, BUTTON_HEIGHT - 2);
			btnCancel.setBounds(cancelX, btnY, btnCancelSize.x - 20, BUTTON_HEIGHT - 2);
			shell.addPaintListener(new PaintListener() {
				@Override
				public void paintControl(PaintEvent e) {
					GC gc = e.gc;
					gc.setForeground(dividerColor);
					int dividerY = btnY - 18;
					gc.drawLine(0, dividerY, SCREEN_WIDTH, dividerY);
					int headerLineY = CONTENT_START + headerHeight - 1;
					gc.drawLine(0, headerLineY, SCREEN_WIDTH, headerLineY);
				}
			});
			btnCancel.setFocus();
		}
	}
	
	/**
	 * Checks whether there is a new notification for the customer by checking for an update from the server
	 */
	public static void tryLaunch() {
		// No notification is fetched or shown while the viewer panel is the top control of the
		// main layout.
		if (!(SWTUtils.mainLayout.topControl instanceof ViewerPanel)) {
			//retrieve notification
			Notification notif;
			try {
				notif = DMSUtils.retrieveNotification();
			} catch (Exception e) {
				SWTUtils.logError(e);
				notif = null;
			}
			// displayNotif returns false for a null notification, so notif is never null inside
			// this block.
			if (displayNotif(notif)) {
				// launch modal
				launch();
				
				// After the modal closes, the id of a general notification is always saved to the
				// database. When isNotifAgain is false, the id of any notification is also stored
				// in the engine and saved again.
				if (isGeneralNotif) { //Save for general notifs
					DBUtils.saveLastNotifId(notif.getId());
				}
				
				if (!isNotifAgain()) {
					String notifId = notif.getId();
					AnywherePadEngine.setLastNotifId(notifId);
					DBUtils.saveLastNotifId(notifId);
					
				}
			}
		}
	}
	
	private static boolean isNotifAgain() {
		return notifAgain;
	}
	
	/**
	 * Returns if the new notification is to be displayed to the user or not
	 */
	private static boolean displayNotif(Notification notif) {
		if (notif == null) {
			return false;
		} else {
			String notifType = notif.getType();
			
			isGeneralNotif = NOTIF_TYPE_GENERAL.equals(notifType);
			
			// A general notification is shown only if its id differs from the last id stored in
			// the database. A version notification needs an id different from the engine's last id
			// and must also name a newer version than the running app.
			if (isGeneralNotif && !notif.getId().equals(DBUtils.getLastNotifId())) {
				headerText = notif.getTitle();
				content = notif.getMessage();
				return true;
			} else if (!isGeneralNotif && !notif.getId().equals(AnywherePadEngine.getLastNotifId())
					&& isOlder(AnywherePadEngine.getAppVersion(), notif.getVersionNo())) {
				headerText = notif.getTitle();
				content = notif.getMessage();
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Checks whether the app version is older than the notification version
	 */
	private static boolean isOlder(String appVersion, String notifAppVersion) {
		// The versions are compared by numeric dotted parts, a missing part counting as 0. So "1.2"
		// against "1.2.1" counts as older. A non-numeric part throws NumberFormatException.
		String[] appVer = appVersion.split("\\.");
		String[] notifVer = notifAppVersion.split("\\.");
		// Parts are compared as integers, not as text: "1.10" against "1.9" compares 10 with 9 and
		// returns false.
		for (int i = 0; i < appVer.length || i < notifVer.length; i++) {
			int appSubVer = i < appVer.length ? Integer.parseInt(appVer[i]) : 0;
			int notifSubVer = i < notifVer.length ? Integer.parseInt(notifVer[i]) : 0;
			
			if (notifSubVer > appSubVer) {
				return true;
			}
			if (notifSubVer < appSubVer) {
				return false;
			}
		}
		
		// Every part is equal, for example "2.0" against "2", so the app version counts as not
		// older.
		return false;
	}
}
