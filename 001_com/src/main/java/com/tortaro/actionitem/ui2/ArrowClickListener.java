/*
 * Toggles an assignee's popup menu on left-button presses: a visible popup is hidden, otherwise it
 * opens just below the owner's name label, in shell coordinates.
 */
package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

import com.tortaro.anywherepad.ui.dialog.PopupMenu;

class ArrowClickListener extends MouseAdapter {
  final PopupMenu popup;
  final AssignedPersonMenu owner;
  ArrowClickListener(AssignedPersonMenu owner, PopupMenu popup) {
    this.owner = owner;
    this.popup = popup;
  }
  @Override
  public void mouseDown(MouseEvent e) {
      if (e.button != 1) {
          return;
      }
      if (popup.isVisible()) {
          popup.hide();
      } else {
          Point pt = owner.getDisplay().map(owner, owner.getParent(), e.x, e.y);
          Point loc = owner.nameLabel.getLocation();
          loc.y += owner.nameLabel.getSize().y;
          loc = owner.getDisplay().map(owner.nameLabel, owner.getShell(), loc);

          // The press point was mapped into the parent's coordinates because getBounds is relative
          // to the parent, so the popup opens only when the press lies inside the owner.
          if (owner.getBounds().contains(pt)) {
              popup.setLocation(loc);
              popup.show();
          }
      }
  }
}
