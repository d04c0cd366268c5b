/*
 * Starts a refresh on mouse down, not on release, by calling the owner's click handler, which
 * resets untrusted certificates and then runs the refresh.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Listens for refresh action.
 */
class RefreshMouseAdapter extends MouseAdapter {

   final AbstractRefreshComposite owner;

   RefreshMouseAdapter(AbstractRefreshComposite abstractRefreshComposite) {
      super();
      owner = abstractRefreshComposite;
   }

   @Override
   public void mouseDown(MouseEvent e) {
      owner.onRefreshClicked();
   }
}
