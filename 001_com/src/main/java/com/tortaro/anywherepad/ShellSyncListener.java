/*
 * Keeps one shell centred over another as control events arrive. Each resize or move re-centres
 * shell, either within a fixed rectangle or on target, and with keepSize a resize also matches
 * shell's width to target's. Events are ignored once either shell is null or disposed.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class ShellSyncListener implements ControlListener {

  private final Shell target, shell;
  private final boolean keepSize;
  private final Rectangle boundsAnchor;

  public ShellSyncListener(
      Shell target, Shell shell, boolean keepSize, Rectangle boundsAnchorToControl) {
    this.target = target;
    this.shell = shell;
    this.keepSize = keepSize;
    this.boundsAnchor = boundsAnchorToControl;
  }

  @Override
  public void controlResized(ControlEvent ce) {
    if (allAlive(target, shell)) {
      if (keepSize) {
        // Only the width follows target and shell keeps its own height; layout then reflows
        // shell's children to the new width.
        shell.setSize(target.getSize().x, shell.getSize().y);
        shell.layout();
      }

      // A given anchor rectangle takes priority over target for centring, and because it is fixed
      // at construction it does not follow target's new bounds.
      if (boundsAnchor != null) {
        SwtUtils.centerControlInRect(boundsAnchor, shell);
      } else {
        SwtUtils.centerControlOnShell(target, shell);
      }
    }
  }

  @Override
  public void controlMoved(ControlEvent ce) {
    if (allAlive(target, shell)) {
      if (boundsAnchor != null) {
        SwtUtils.centerControlInRect(boundsAnchor, shell);
      } else {
        SwtUtils.centerControlOnShell(target, shell);
      }
    }
  }

  /**
   * Returns false at the first null or disposed control, so callers skip the work instead of
   * triggering SWT's disposed-widget error.
   */
  private boolean allAlive(Control... controls) {
    boolean result = true;
    for (Control control : controls) {
      if ((control == null) || control.isDisposed()) {
        result = false;
        break;
      }
    }
    return result;
  }
}
