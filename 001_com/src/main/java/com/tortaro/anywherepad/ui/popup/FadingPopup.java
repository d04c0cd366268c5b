/*
 * Base for popups that sit on top without trim or focus, at an offset from an optional anchor
 * control, and fade away after a timeout. show cancels any pending fade, schedules a FadeOutTask
 * after timeoutMs when autoFade is on, and then shows the dialog. A PopupMoveListener on the
 * parent shell re-runs createContentArea, so the popup is placed again when the parent moves.
 * Subclasses fill their content in positionShell before calling super, which packs the shell.
 */
package com.tortaro.anywherepad.ui.popup;

import com.tortaro.anywherepad.ui.dialog.BaseDialog;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Popup that fades out after a timeout.
 */
public abstract class FadingPopup extends BaseDialog {

	private static final int FADE_STEP = 5;

	private long timeoutMs;

	/**
	 * FadeOutTask reads this value to stretch the fade: each tick waits 1000*scale/51 ms. With 1.0
	 * that is 19 ms per tick, so alpha falls from 255 to zero in about one second.
	 */
	double scale = 1.0;

	private int offsetX = 0;

	private int offsetY = 0;

	private Control anchor;

	public FadingPopup(Shell parent) {
		super(parent, SWT.ON_TOP | SWT.NO_TRIM | SWT.NO_FOCUS, false);

		setup(parent);
	}

	public FadingPopup(Shell parent, int style) {
		super(parent, style, false);

		setup(parent);
	}

	private void setup(Shell parent) {
		setOutsideClickClose(false);
		timeoutMs = 2000L;

		parent.addControlListener(new PopupMoveListener(this));
	}

	/**
	 * With the anchor at display point (100,40) and offset (10,10), the popup goes to (110,50).
	 * Without a live anchor, the offsets are used as absolute display coordinates.
	 */
	protected void createContentArea() {
		Point location = null;
		if (anchor != null && !anchor.isDisposed()) {
			location = anchor.toDisplay(0, 0);
			location.x += offsetX;
			location.y += offsetY;
		} else {
			location = new Point(offsetX, offsetY);
		}
		setLocation(location);
	}

	public void setTimeout(long intervalMs) {
		this.timeoutMs = intervalMs;
	}

	public long registerFilters() {
		return timeoutMs;
	}

	@Override
	protected void positionShell() {
		Shell shell = getShell();
		shell.pack();
	}

	@Override
	public void show() {
		// The fade timer starts before the popup is shown; any earlier fade is cancelled first.
		if (fadeTask != null) {
			// A negative delay removes the pending SWT timer, so showing the popup again restarts
			// its timeout instead of letting an old fade end it early.
			SwtUtils.getDisplay().timerExec(-1, fadeTask);
			fadeTask = null;
		}
		if (autoFade) {
			scheduleFade();
		}
		super.show();
	}

	private boolean autoFade = true;

	private FadeOutTask fadeTask;

	protected void setAutoFade(boolean autoFade) {
		this.autoFade = autoFade;
	}

	public void setAnchor(Control anchor) {
		this.anchor = anchor;
	}

	public Control getAnchor() {
		return anchor;
	}

	public void setOffsetPoint(Point point) {
		setOffset(point.x, point.y);
	}

	public void setOffset(int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	protected void scheduleFade() {
		fadeTask = new FadeOutTask(this);
		SwtUtils.getDisplay().timerExec((int) timeoutMs, fadeTask);
	}

}
