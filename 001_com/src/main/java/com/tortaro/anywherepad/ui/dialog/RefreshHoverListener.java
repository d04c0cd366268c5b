package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.ui.button.SpinnerWidget;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

/**
 * Changes colors of the image of the refresh icon to distinguish moment when it is on top of it.
 */
class RefreshHoverListener extends MouseTrackAdapter {

   final SpinnerWidget button;
   final AbstractRefreshComposite owner;

   RefreshHoverListener(AbstractRefreshComposite abstractRefreshComposite,
         SpinnerWidget refreshBtnDummy) {
      super();
      owner = abstractRefreshComposite;
      this.button = refreshBtnDummy;
   }

   @Override
   public void mouseExit(MouseEvent e) {
      // Icon swaps are skipped while the loading animation runs, so hovering never replaces the
      // spinner. Exit restores the blue icon and enter shows the white one.
      if (!button.isAnimating()) {
         button.setImageName("refresh_btnRefreshBlue.png");
      }
   }

   @Override
   public void mouseEnter(MouseEvent e) {
      if (!button.isAnimating()) {
         button.setImageName("refresh_btnRefreshWhite.png");
      }
   }
}
