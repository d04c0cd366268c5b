/*
 * Shows a modal notice about a new version or a general message, and decides whether a fetched
 * notice is due. setNotification must run first: it sets the shared static title, message and
 * generalType that show reads. show then builds the shell in a fixed order (title, body, size,
 * buttons, listeners) and runs its own event loop until a button listener or the close box
 * disposes dialogShell. submitCheck starts the check in the background through an OnlineStateTask,
 * unless a NewViewerPanel screen is on the stack. The listener and paint classes in this package
 * read dialogShell, width, padding and the header height straight from these static fields.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.link.NewViewerPanel;
import com.tortaro.anywherepad.meeting.Notification;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.dialog.ServerMaintenanceDialog;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.ThemeResources;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.resource.ColorResource;

import java.time.LocalDateTime;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationDialog {
	private static final Logger logger = LoggerFactory.getLogger(NotificationDialog.class);
	private static final ColorResource bgColor = Theme.modalBgColor;
	private static final ColorResource fgColor = Theme.modalFgColor;
	static final ColorResource dividerColor = Theme.modalDividerColor;
	public static final String TYPE_VERSION = "N";
	public static final String TYPE_GENERAL = "G";
	/**
	 * Every other size derives from width. For example, if width were 400, padding would be 28 and
	 * bodyWidth would be 340.
	 */
	static final int width = ThemeResources.getInt("new_notif_modal.width");
	private static final int maxBodyHeight = ThemeResources.getInt("new_notif_modal.max_body_height");
	static final int padding = (int) (width * 0.07);
	private static final int bodyWidth = (int) (width * 0.85);
	private static final Font bodyFont = SwtUiUtils.getScaledFont(Theme.fontSizeNormal),
			titleFont = SwtUiUtils.getScaledFontStyled(Theme.fontSizeSubtitle, SWT.BOLD);
	/**
	 * These are filled in by createTitleLabel and createBody during show, and createButtons and
	 * SeparatorPaintListener read them afterwards, so that order matters.
	 */
	private static int headerHeight, bodyHeight, totalHeight;
	/**
	 * setNotification sets these only when it returns true, so show displays whichever notice was
	 * last accepted.
	 */
	private static String title,
			message;
	private static boolean dismissed;
	/**
	 * This is package-visible so the button listeners can dispose it; its disposal is what ends
	 * the loop in show.
	 */
	static Shell dialogShell;
	private static ScrolledComposite scrollArea;
	private static StyledButton updateButton, closeButton;
	/**
	 * setNotification sets this from the notice type even when it returns false. It picks the
	 * header text, the buttons, the tab order and the listeners.
	 */
	static boolean generalType = false;
	private static int buttonWidth = 100;

	private NotificationDialog() {
	}

	public static void show() {
		Display display = SwtUtils.getDisplay();
		dialogShell = new Shell(SwtUtils.getMainShell(), SWT.CLOSE | SWT.APPLICATION_MODAL);
		dialogShell.setText(generalType
				? UiText.NOTIF_GENERAL_HEADER.getText()
				: UiText.NOTIF_VERSION_HEADER.getText());
		dialogShell.setImages(AnywherePadMain.icons);
		dialogShell.setBackground(bgColor.getColor());

		// Create components
		createTitleLabel();
		createBody();
		// This stacks the gaps and parts top to bottom. For example, padding 28, header 30, body
		// 200 and button height 32 give a height of 84 + 262 = 346.
		totalHeight = (padding * 3) + headerHeight + bodyHeight + Theme.buttonHeight;
		dialogShell.setSize(width, totalHeight);
		SwtUtils.centerControlOnShell(SwtUtils.getMainShell(), dialogShell);

		// Buttons are created after setSize because createButtons centres them in the client area
		// that is left below the body.
		createButtons();

		// Wire up components
		wireButtons();

		// A general notice has only the close button, so the tab list must not refer to
		// updateButton, which is not created in that case.
		Control keyboardTab[] = generalType ? new Control[] { closeButton } : new Control[] { updateButton, closeButton };
		dialogShell.setTabList(keyboardTab);
		dialogShell.open();
		dialogShell.layout();

		// This nested loop blocks the caller until the shell is disposed, while still dispatching
		// UI events for the whole display.
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.wake();

		dialogShell.dispose();
	}

	private static void wireButtons() {
		// Outside macOS, wheel events over the buttons are forwarded so the body still scrolls
		// when the pointer is on a button.
		if (!AppContext.isMacOs()) {
			if (!generalType) {
				updateButton.addListener(SWT.MouseVerticalWheel, scrollListener(scrollArea));
			}
			closeButton.addListener(SWT.MouseVerticalWheel, scrollListener(scrollArea));
		}

		if (!generalType) {
			updateButton.addSelectionListener(new UpdateButtonListener());
		}
		closeButton.addSelectionListener(new CloseButtonListener());
	}

	private static Listener scrollListener(ScrolledComposite scrollArea) {
		Listener listener;
		// Each wheel event queues its scroll as a task through SwtUtils.runOnUi instead of
		// scrolling inside the listener.
		listener = event -> {
			Runnable task = () -> {
				scrollBy(event, scrollArea);
			};
			SwtUtils.runOnUi(task, true);
		};
		return listener;
	}

	/**
	 * A negative event count scrolls down and a positive one scrolls up, one vertical-bar
	 * increment per unit. The result is clamped to the range from 0 to the bar maximum, and x
	 * stays at the content's own x.
	 */
	private static void scrollBy(Event event, ScrolledComposite scrollArea) {
		int count = event.count;
		if (scrollArea.getContent() == null) {
			return;
		}
		for (; count < 0; count++) {
			Point origin = scrollArea.getOrigin();
			origin.x = scrollArea.getContent().getBounds().x;
			origin.y += scrollArea.getVerticalBar().getIncrement();
			// The clamp reads the bar of the static scrollArea field, which is the same object
			// that wireButtons passes in.
			if (origin.y > NotificationDialog.scrollArea.getVerticalBar().getMaximum()) {
				origin.y = scrollArea.getVerticalBar().getMaximum();
			}
			scrollArea.setOrigin(origin);
		}
		for (; count > 0; count--) {
			Point origin = scrollArea.getOrigin();
			origin.x = scrollArea.getContent().getBounds().x;
			origin.y -= scrollArea.getVerticalBar().getIncrement();
			if (origin.y < 0) {
				origin.y = 0;
			}
			scrollArea.setOrigin(origin);
		}
	}

	private static void createTitleLabel() {
		Label title = new Label(dialogShell, SWT.WRAP);
		title.setAlignment(SWT.LEFT);
		title.setFont(titleFont);
		title.setForeground(fgColor.getColor());
		title.setText(NotificationDialog.title);
		// The label is wrapped to bodyWidth, and its resulting height becomes headerHeight, which
		// later fixes where the body starts.
		Point size = title.computeSize(bodyWidth, SWT.DEFAULT);
		title.setBounds(padding / 2, padding / 2, bodyWidth, size.y);
		headerHeight = size.y;
	}

	private static void createBody() {
		// This plain composite fills the full dialog width behind the narrower scroll area, and it
		// is moved below it further down so it only shows at the edges.
		Composite scrollBg = new Composite(dialogShell, SWT.NO_TRIM);
		scrollBg.setBackground(bgColor.getColor());

		scrollArea = new ScrolledComposite(dialogShell, SWT.V_SCROLL);
		SwtUtils.installScrollRedraw(scrollArea);

		scrollArea.setExpandVertical(true);
		scrollArea.setExpandHorizontal(false);
		// The increment is tripled so that each wheel unit in scrollBy moves three default steps.
		scrollArea.getVerticalBar().setIncrement(scrollArea.getVerticalBar().getIncrement() * 3);
		scrollArea.setBackground(bgColor.getColor());
		RowLayout layout = new RowLayout();
		layout.marginTop = 0;
		layout.marginLeft = 0;
		layout.marginBottom = 0;
		layout.marginRight = 0;
		layout.spacing = 0;
		scrollArea.setLayout(layout);

		Label body = new Label(scrollArea, SWT.WRAP);
		body.setLayoutData(new RowData(bodyWidth, SWT.DEFAULT));

		// The blank lines before and after the message add space inside the scrolled label and
		// count toward its measured height.
		String finalBody = "\n" + NotificationDialog.message + "\n\n";
		body.setText(finalBody);
		body.setFont(bodyFont);
		body.setForeground(fgColor.getColor());
		body.setBackground(bgColor.getColor());

		scrollArea.setContent(body);
		Point childBounds = body.computeSize(bodyWidth, SWT.DEFAULT);
		bodyHeight = childBounds.y;
		body.setBounds(0, 0, bodyWidth, bodyHeight);
		// Only the visible height is capped. setMinSize below keeps the full content height, so
		// any text beyond maxBodyHeight can be reached with the scroll bar.
		if (bodyHeight > maxBodyHeight) {
			bodyHeight = maxBodyHeight;
		}
		scrollBg.setBounds(0, padding + headerHeight, width, bodyHeight);
		scrollBg.moveBelow(scrollArea);
		scrollArea.setMinSize(childBounds);
		// On systems other than macOS, 5 pixels are taken off the width of the scroll area.
		scrollArea.setBounds(padding / 2, padding + headerHeight,
				width - (AppContext.isMacOs() ? 0 : 5) - padding / 2, bodyHeight);
	}

	private static void createButtons() {
		int countDown = padding + headerHeight + bodyHeight;
		// The buttons are centred vertically in whatever client height remains below the body,
		// with the separator line drawn at countDown.
		int top = countDown + ((dialogShell.getClientArea().height - countDown - Theme.buttonHeight) / 2);

		// add a line
		dialogShell.addPaintListener(new SeparatorPaintListener(countDown));

		if (generalType) {
			closeButton = ServerMaintenanceDialog.createActionButton(dialogShell, UiText.BUTTON_OK.getText(), true);
			int xCushion = (int) (padding * 1.5);
			// The single OK button is given a fixed width of 100 and is right-aligned to xCushion
			// + bodyWidth.
			int left = xCushion + bodyWidth - buttonWidth;
			closeButton.setBounds(left, top, buttonWidth, Theme.buttonHeight);
			closeButton.setFocus();
		} else {
			updateButton = ServerMaintenanceDialog.createActionButton(dialogShell, UiText.NOTIF_UPDATE.getText(), true);
			closeButton = ServerMaintenanceDialog.createActionButton(dialogShell, UiText.NOTIF_NO_THANKS.getText(), false);

			Point size_update = updateButton.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			Point size_close = closeButton.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			int xCushion = (int) (padding * 1.5);
			// Each button is drawn 20 pixels narrower than its computed size, and the +20 offsets
			// cancel that reduction. As a result, close ends at xCushion + bodyWidth, and update
			// ends padding/2 to the left of close.
			int left_close = xCushion + bodyWidth - size_close.x + 20;
			int left_update = left_close - size_update.x + 20 - padding / 2;
			updateButton.setBounds(left_update, top, size_update.x - 20, Theme.buttonHeight);
			closeButton.setBounds(left_close, top, size_close.x - 20, Theme.buttonHeight);
			closeButton.setFocus();
		}
	}

	public static Future<?> submitDefault() {
		return submitCheck(false);
	}

	/**
	 * Opens the notification dialog in the background, as the startup prompt does; the future ends
	 * when the dialog is done.
	 */
	public static Future<?> openAsync() {
		return submitDefault();
	}

	/** Checks for a notice and shows it, forced when force is set (submitCheck). */
	public static void show(boolean force) {
		submitCheck(force);
	}

	/**
	 * This returns null instead of a future while a NewViewerPanel screen is showing, so callers
	 * of submitDefault, openAsync and show(boolean) must allow for null.
	 */
	public static Future<?> submitCheck(boolean force) {
		Future<?> future = null;
		if (SwtUtils.getScreenStack().hasScreen(NewViewerPanel.class)) {
			return null;
		}
		future = RequestSubmitter.submit(new OnlineStateTask(force));

		return future;
	}

	static boolean isDismissed() {
		return dismissed;
	}

	/** Whether the dialog's shell is open. */
	static boolean isShowing() {
		return dialogShell != null && !dialogShell.isDisposed();
	}

	/** Whether the notice is to be shown (it is taken as the dialog's notice): setNotification. */
	static boolean isNotificationDue(Notification n, boolean force) {
		return setNotification(n, force);
	}

	/**
	 * A null notice is never due. A general notice is due when it is forced or when its id differs
	 * from the stored delta id.
	 */
	static boolean setNotification(Notification n, boolean force) {
		if (n == null) {
			return false;
		}
		generalType = TYPE_GENERAL.equals(n.getType());
		if (generalType && (force
				|| !n.getId().equals(ServerDataUtils.getDeltaId()))) {
			title = n.getTitle();
			message = n.getMessage();
			return true;
		} else {
			// For a version notice, force makes it due at once; otherwise a new id or an elapsed
			// reminder period does. It must also name a version newer than the running app.
			boolean frequencyIndex = force
					? true : !n.getId().equals(ServerDataUtils.getDeltaId())
							|| isFrequencyDue(n.getFreqDays());
			// A general notice that is not due also reaches this branch, and it returns false here
			// because generalType is true.
			if (!(generalType) && (frequencyIndex)
					&& AppContext.getAppVersion().isOlderThan(n.getVersionNo())) {
				title = n.getTitle();
				message = n.getMessage();
				return true;
			} else {
				return false;
			}

		}
	}

	/**
	 * An empty, unparsable, zero or negative day count means the reminder is not due. Having no
	 * session start time means it is due.
	 */
	private static boolean isFrequencyDue(String freqDaysStr) {
		if (StringUtils.isEmpty(freqDaysStr)) {
			return false;
		}

		int freqDays = 0;
		try {
			freqDays = Integer.parseInt(freqDaysStr);
		} catch (NumberFormatException e) {
			logger.error(e.getMessage(), e);
		}
		if (freqDays <= 0) {
			return false;
		}

		if (AppContext.getSessionStartTime() == null) {
			return true;
		}

		// For example, freqDays 3 with a session started four days ago gives a time one day in the
		// past, so the reminder is due.
		LocalDateTime freqTime = AppContext.getSessionStartTime().plusDays(freqDays);
		return freqTime.isBefore(LocalDateTime.now());
	}

	/**
	 * Checks if the version in {@code latestVersion} is newer than the one in
	 * {@code currVersion}, comparing their dot-separated numeric components in order.
	 */
	private static boolean isNewerVersion(String currVersion, String latestVersion) {
		String COMPONENT_SEPARATOR = "\\.";
		String[] currVersionArr = currVersion.split(COMPONENT_SEPARATOR);
		String[] latestVersionArr = latestVersion.split(COMPONENT_SEPARATOR);
		// Components are compared as integers, so 1.10 counts as newer than 1.9. Only the shared
		// prefix is compared, so 1.2 against 1.2.1 gives false.
		for (int i = 0; i < currVersionArr.length && i < latestVersionArr.length; i++) {
			int oldComponent = Integer.parseInt(currVersionArr[i]);
			int newComponent = Integer.parseInt(latestVersionArr[i]);
			if (newComponent > oldComponent) {
				return true;
			}
			if (newComponent < oldComponent) {
				return false;
			}
		}
		return false;
	}

	static int getHeaderHeight() {
		return headerHeight;
	}
}
