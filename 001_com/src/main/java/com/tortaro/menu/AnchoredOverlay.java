/*
 * Computes two things for overlays on a shell: a screen point on a target's edge chosen by the
 * anchor, and control rectangles in the shell's outer-frame coordinates. Implementers supply the
 * shell and the anchor. anchorPoint adds the shell's screen origin to bounds given in that frame,
 * the form toRectangles returns.
 */
package com.tortaro.menu;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Shared anchoring and target-rectangle logic for overlays attached to a shell.
 */
public interface AnchoredOverlay extends Dismissable {
  Shell getShell();

  int getAnchor();

  // Point on the target's edge picked by the anchor, moved inward by offset.
  default Point anchorPoint(Rectangle bounds, int offset) {
    Rectangle screen = getShell().getBounds();
    int anchor = getAnchor();

    // Anchor 4 picks the left edge's midpoint, 8 the bottom edge and 32 the top edge; any other
    // value picks the right edge. Example: shell at (100,50), bounds (10,20,40,30), offset 5,
    // anchor 4 gives (115,85).
    switch (anchor) {
      case 4:
        return new Point(screen.x + bounds.x + offset, screen.y + bounds.y + bounds.height / 2);
      case 8:
        return new Point(screen.x + bounds.x + bounds.width / 2, screen.y + bounds.y + bounds.height - offset);
      case 32:
        return new Point(screen.x + bounds.x + bounds.width / 2, screen.y + bounds.y + offset);
      default:
        return new Point(screen.x + bounds.x + bounds.width - offset, screen.y + bounds.y + bounds.height / 2);
    }
  }

  default Rectangle[] toRectangles(Control... controls) {
    Rectangle[] rect = new Rectangle[controls.length];
    for (int i = 0; i < controls.length; i++) {
      Control control = controls[i];
      Point p = control.getDisplay().map(control, control.getShell(), new Point(0, 0));
      Rectangle client = getShell().getClientArea();
      Rectangle bounds = getShell().getBounds();
      // Shift the client-relative position by the window trim.
      int borderWidth = (bounds.width - client.width) / 2;
      Point size = control.getSize();
      Rectangle r = new Rectangle(p.x, p.y, size.x, Math.min(size.y, client.height - p.y));
      // Vertical trim minus one side border is taken as the title height. Example: outer 1016x800
      // and client 1000x760 give a border of 8 and a title height of 32.
      int decoHeight = bounds.height - client.height - borderWidth;
      r.x += borderWidth;
      r.y += decoHeight;
      rect[i] = r;
    }
    return rect;
  }
}
