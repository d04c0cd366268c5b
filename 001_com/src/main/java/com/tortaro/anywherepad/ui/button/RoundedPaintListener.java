/*
 * Paints a ModalPopup container as a rounded panel. Each paint fills the client area with the
 * popup parent's background, then draws an antialiased rounded rectangle in the toast background
 * color on top.
 */
package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.ui.toast.ToastStyles;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

class RoundedPaintListener implements PaintListener {

  final Composite container;
  final ModalPopup owner;

  RoundedPaintListener(final ModalPopup owner, final Composite container) {
    this.owner = owner;
    this.container = container;
  }


  @Override
  public void paintControl(final PaintEvent e) {
    final Rectangle bounds = container.getClientArea();
    // Arc width and height of the corners, in pixels.
    final int radius = 15;

    final GC gc = e.gc;
    gc.setAntialias(SWT.ON);

    // draw parent colored background
    gc.setBackground(owner.getParent().getBackground());
    // Filling with the parent color first makes the corners outside the curve match the
    // surroundings.
    gc.fillRectangle(bounds);

    // draw rounded rectangle
    gc.setBackground(ToastStyles.TOAST_BACKGROUND.getColor());
    gc.fillRoundRectangle(bounds.x, bounds.y, bounds.width, bounds.height, radius, radius);

  }

}
