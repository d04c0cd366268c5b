/*
 * Paints the back icon onto the back button composite on every paint event.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class BackButtonPaintListener implements PaintListener {

   final WebBrowserComposite owner;

   BackButtonPaintListener(WebBrowserComposite owner) {
      this.owner = owner;
   }

   @Override
   public void paintControl(PaintEvent e) {
      // The icon is drawn at the origin at its natural size, with no scaling.
      e.gc.drawImage(WebBrowserComposite.backImage.getImage(), 0, 0);
   }

}
