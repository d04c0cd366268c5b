/*
 * Closes the web browser view when the mouse button is released over the back label.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class WebBrowserBackMouseUpListener extends MouseAdapter {

   final WebBrowserComposite owner;

   WebBrowserBackMouseUpListener(WebBrowserComposite owner) {
      super();
      this.owner = owner;
   }

   /**
    * Closes the browser view.
    * @param e mouse event
    */
   @Override
   public void mouseUp(MouseEvent e) {
      // Also releases threads blocked in waitUntilLoaded.
      owner.completeLoad();
   }
}
