package com.tortaro.anywherepad.ui.toast;

import static com.tortaro.anywherepad.ui.toast.ToastStyles.BORDER_WIDTH;
import static com.tortaro.anywherepad.ui.toast.ToastStyles.TOAST_ALPHA;
import static com.tortaro.anywherepad.ui.toast.ToastStyles.TOAST_FOREGROUND;
import static com.tortaro.anywherepad.ui.toast.ToastStyles.TOAST_INSET;
import static com.tortaro.anywherepad.ui.toast.ToastStyles.TOAST_TEXT_FONT;
import static com.tortaro.anywherepad.ui.toast.ToastStyles.TOAST_TITLE_FONT;
import static com.tortaro.anywherepad.ui.toast.ToastStyles.TOAST_WIDTH_LIMIT;

import com.tortaro.anywherepad.ui.utils.RoundedRegion;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A small popup window that shows a title and an optional message on top of a
 * rounded, semi-transparent shell. It is hidden again after a timeout.
 */
public class ToastWindow {

	/** Logger for this class. */
	public static final Logger LOGGER = LoggerFactory.getLogger(ToastWindow.class);

	/**
	 * The shell used for displaying this popup.
	 */

	final Shell shell;
	/**
	 * The container that holds all the other SWT elements.
	 */
	final Composite container;

	/**
	 * The label element used for displaying the title of the toast (in bold)
	 */
	private final CLabel titleLabel;

	/**
	 * The label element used for displaying the message of the toast.
	 */
	private CLabel messageLabel;

	/**
	 * The timer used for hiding the toast on a timeout.
	 */
	private ToastTimer timer = null;

	/**
	 * The listener used for painting the background of the dialog when the shell is resized.
	 */
	private Listener listener = new BackgroundPainter(this);;

	/**
	 * The most recently painted background image.
	 */
	static Image backgroundImage;

	/**
	 * Layout data for the title/message labels.
	 */
	GridData labelLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);

	/**
	 * Constructor.
	 * 
	 * @param parent
	 * 			the shell that acts as a parent for this toast.
	 * @param title
	 * 			the text (title) of the toast
	 * @param message
	 * 			further information text of the toast
	 * @param point
	 * 			the coordinates in which to show the toast.
	 * 
	 */
	public ToastWindow(final Shell parent, String title, String message, 
			final Point point) {
		// NO_FOCUS keeps keyboard focus in the parent while the toast shows; NO_TRIM drops the
		// title bar and border, so the rounded region and painted background set its whole look.
		shell = new Shell(parent, SWT.NO_FOCUS | SWT.NO_TRIM);
		shell.setLayout(new FillLayout());
		shell.setForeground(TOAST_FOREGROUND.getColor());
		// The labels inherit the shell's background, so the image painted by BackgroundPainter
		// shows through behind the text.
		shell.setBackgroundMode(SWT.TRANSPARENT);

		container = new Composite(shell, SWT.NONE);

		// Fires on every shell.setSize in resize(), so the background image is repainted at the
		// new size each time the toast is placed.
		shell.addListener(SWT.Resize, listener);

		// set up the grid; the container should occupy all of the shell's surface..
		GridLayout layout = new GridLayout(1, false);
		// Zero margins let the labels use the full width that resize() measured.
		layout.marginLeft = 0;
		layout.marginTop = 0;
		layout.marginRight = 0;
		layout.marginBottom = 0;
		container.setLayout(layout);

		/*
		 * Create labels
		 */
		titleLabel = new CLabel(container, SWT.NONE);
		titleLabel.setLayoutData(labelLayoutData);
		titleLabel.setAlignment(SWT.CENTER);
		titleLabel.setForeground(TOAST_FOREGROUND.getColor());
		titleLabel.setText(title);

		messageLabel = new CLabel(container, SWT.NONE);
		messageLabel.setLayoutData(labelLayoutData);
		messageLabel.setAlignment(SWT.CENTER);
		messageLabel.setForeground(TOAST_FOREGROUND.getColor());
		messageLabel.setText(message);

		/*
		 * Set font sizes.
		 */
		titleLabel.setFont(TOAST_TITLE_FONT);
		messageLabel.setFont(TOAST_TEXT_FONT);

		// now resize the window and place it above the given point
		placeAbove(point);

		/**
		 * Display the toast.
		 */
		shell.setVisible(true);
		// Started only after the toast is shown; update() restarts it, so each update gets a full
		// display period.
		startTimer();
	}

	/**
	 * Resize the window and place it above the given point.
	 */
	private void placeAbove(final Point point) {
		// resize the window
		resize();

		// now shift the window to be centered on the specified point.
		centerAt(point);
	}

	/**
	 * Resize the window (and the region), so that the contents correctly covers
	 * the surface of the window.
	 */
	private void resize() {
		// ask the labels how much space they'd like..
		Point size = titleLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		Point messageSize = messageLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);

		// The size measured when the label is held to the configured width limit.
		Point size_limited = titleLabel.computeSize(TOAST_WIDTH_LIMIT.getDimension().intValue(), SWT.DEFAULT, true);
		Point messageSizeLimited = messageLabel.computeSize(TOAST_WIDTH_LIMIT.getDimension().intValue(), SWT.DEFAULT, true);

		// Only the title gets 20% extra width before the cap, e.g. 150 px becomes 180 px.
		size.x = (int) (size.x * 1.2);
		// If the natural width exceeds the limited measure, the whole limited size is used, height
		// included.
		if(size.x > size_limited.x) {
			size = size_limited;
		}
		if(messageSize.x > messageSizeLimited.x) {
			messageSize = messageSizeLimited;
		}

		// resize the size of the window to contain the two texts (and some extra padding/insets)
		int height = size.y + messageSize.y ;
		// Both branches come to the title height plus 2 px of text height. With a 20 px title and
		// an 18 px message this gives 40; with an empty or null message, 22.
		if (StringUtils.isEmpty(messageLabel.getText())) {
			// no second label text - remove size of the second label!
			height -= messageSize.y - 2;
			// The label is disposed, not hidden; update() recreates it when it finds it disposed.
			messageLabel.dispose();
		} else {
			height += 2;
		}
		// The wider label plus TOAST_INSET on each side, e.g. 180 and 150 give 200.
		Point shellSize = new Point(Math.max(size.x, messageSize.x) + TOAST_INSET * 2, height);

		// Set up the clipping region for the shell; this limits the area actually used! 
		Region myRegion = RoundedRegion.createRoundedRegion(BORDER_WIDTH - 1, shellSize.x, shellSize.y);

		shell.setRegion(myRegion);
		myRegion.dispose();

		// finally set up the new window size.
		shell.setSize(shellSize);
	}

	/**
	 * Places the window horizontally centered on the given point, with its bottom edge at the point.
	 * @param point the coordinates to place this window at.
	 */
	private void centerAt(final Point point) {
		// ... now shift the shell to the specified coordinates
		Point size = shell.getSize();

		// Centres the toast horizontally and puts its bottom edge on the point, e.g. point
		// (400,300) and size 200x40 give (300,260).
		int x = point.x - size.x / 2;
		int y = point.y - size.y;

		shell.setLocation(x, y);
	}

	/**
	 * Makes the toast visible and starts the timer that hides it again.
	 */
	private void startTimer() {
		// Restores the alpha, since a hide sets it to 0 and the same shell is shown again on
		// update().
		shell.setAlpha(TOAST_ALPHA);
		// Only the newest timer may hide the toast; an older one still sleeping is stopped first.
		cancelTimer();
		timer = new ToastTimer("ToastTimer", ToastStyles.TOAST_DISPLAY_MS, this);
		timer.start();
	}

	/**
	 * Cancels / stops the timer.
	 */
	final void cancelTimer() {
		if (timer != null) {
			// cancel the running timer, then disconnect.
			if (timer.isAlive()) {
				// The flag must be set before the interrupt, so the timer's catch block sees it
				// and returns without hiding. The reference is cleared only while the thread is
				// alive.
				timer.setCancelled(true);
				timer.interrupt();
				timer = null;
			}
		}
	}

	/**
	 * Change the messages (title and text) of the toast, then update the display.
	 * 
	 * @param title
	 * 			the text (title) of the toast
	 * @param message
	 * 			further information text of the toast
	 * @param point
	 * 			the coordinates in which to show the toast.
	 */
	public void update(String title, String message, final Point point) {
		if (titleLabel != null) {
			titleLabel.setText(title);
			titleLabel.redraw();
		}

		// Label could have been disposed because its text was empty at the time.
		if( (messageLabel != null) && messageLabel.isDisposed()) {
			// Rebuilt with the same settings the constructor uses.
			messageLabel = new CLabel(container, SWT.NONE);
			messageLabel.setLayoutData(labelLayoutData);
			messageLabel.setAlignment(SWT.CENTER);
			messageLabel.setForeground(TOAST_FOREGROUND.getColor());
			messageLabel.setText(message);

			titleLabel.setFont(TOAST_TITLE_FONT);
			messageLabel.setFont(TOAST_TEXT_FONT);
		}

		if (messageLabel != null ) {
			messageLabel.setText(message);
			messageLabel.redraw();
		}

		// Measures again, so an empty message disposes the label again here.
		placeAbove(point);
		startTimer();
	}

	/**
	 * Hides the toast (by setting the alpha to zero) and cancels the timer. 
	 */
	public void fadeOut() {
		// The shell is touched only from the UI thread, so hiding goes through SwtUtils.runOnUi.
		SwtUtils.runOnUi(new HideTask(this), true);
	}

	/**
	 * Stores the given image as the current background image.
	 * 
	 * @param image
	 *            the image to store.
	 * @return the given image.
	 */
	static Image setCachedImage(Image image) {
		// The field is static and shared by all toasts. BackgroundPainter disposes the previous
		// image before calling this.
		backgroundImage = image;
		return image;
	}

}
