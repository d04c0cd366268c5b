package com.tortaro.anywherepad.ui.toast;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * This class paints the background and border of the toast.
 */
class BackgroundPainter implements Listener {

	/**
	 * The parent toast that uses this background.
	 */
	final ToastWindow toast;

	/**
	 * Constructor.
	 * 
	 * @param toast
	 *            the toast whose background is painted.
	 */
	BackgroundPainter(final ToastWindow toast) {
		this.toast = toast;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleEvent(final Event event) {
		try {
			Rectangle rect = toast.shell.getClientArea();
			// Width is at least 1 px, since an SWT Image rejects a zero size.
			Image backgroundImage = new Image(Display.getDefault(), Math.max(1, rect.width), rect.height);
			GC gc = new GC(backgroundImage);

			gc.setAntialias(SWT.ON);

			gc.setForeground(ToastStyles.TOAST_BACKGROUND.getColor());
			gc.setBackground(ToastStyles.TOAST_BACKGROUND.getColor());

			// Both colors are the same, so the gradient paints a solid fill.
			gc.fillGradientRectangle(rect.x, rect.y, rect.width, rect.height, true);

			gc.setLineWidth(0);

			// The border is drawn 1 px inside the client area.
			gc.drawRectangle(rect.x + 1, rect.y + 1, rect.width - 2, rect.height - 2);

			gc.dispose();

			// The new image is set before the old one is disposed, so the shell never points at a
			// disposed image.
			Image oldImage = toast.shell.getBackgroundImage();
			toast.shell.setBackgroundImage(backgroundImage);

			if (oldImage != null && oldImage != backgroundImage) {
				oldImage.dispose();
			}

			// store the new, freshly painted image.
			toast.setCachedImage(backgroundImage);
		} catch (Exception ex) {
			// Errors are logged and not rethrown, so a failed paint does not break resize
			// handling.
			toast.LOGGER.error(ex.getMessage(), ex);
		}
	}
}
