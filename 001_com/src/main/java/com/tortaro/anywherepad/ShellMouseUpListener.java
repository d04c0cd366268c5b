/*
 * Closes all progress windows on mouse release, but only when an overlay shell exists; presses and
 * double clicks are ignored.
 */
package com.tortaro.anywherepad;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

final class ShellMouseUpListener implements MouseListener {

  @Override
  public void mouseUp(MouseEvent me) {
    if (ProgressWindowBase.overlayShell != null) {
      ProgressWindowBase.closeAll();
    }
  }

  @Override
  public void mouseDown(MouseEvent me) {}

  @Override
  public void mouseDoubleClick(MouseEvent me) {}
}
