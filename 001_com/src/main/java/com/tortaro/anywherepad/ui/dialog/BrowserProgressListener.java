/*
 * Tracks browser page loads. It shows load progress as a percentage in a progress bar, and once a
 * load completes it sets the navigation arrow images from the browser's history and hides the bar.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.widgets.ProgressBar;

class BrowserProgressListener implements ProgressListener {

   final ProgressBar progressBar;
   final WebBrowserComposite owner;

   BrowserProgressListener(WebBrowserComposite webBrowserComposite,
         ProgressBar progressBar) {
      this.owner = webBrowserComposite;
      this.progressBar = progressBar;
   }

   /**
    * Sets the value of the progressbar
    */
   @Override
   public void changed(ProgressEvent event) {
      // A zero total gives no ratio to show, and returning here avoids a division by zero.
      if (event.total == 0) {
         return;
      }
      // Integer percentage, e.g. current 30 of total 120 gives 3000 / 120 = 25.
      int ratio = event.current * 100 / event.total;
      progressBar.setSelection(ratio);
      progressBar.setVisible(true);
   }

   @Override
   public void completed(ProgressEvent event) {
      if (owner.browser.isBackEnabled()) {
         owner.backNavButton
               .setBackgroundImage(WebBrowserComposite.arrowLeftImage
                     .getImage());
         owner.backNavButton.setEnabled(true);
      } else {
         owner.backNavButton
               .setBackgroundImage(WebBrowserComposite.arrowLeftDisabledImage
                     .getImage());
         owner.backNavButton.setEnabled(true);
      }

      // The forward button is enabled and shown with the active arrow only when the browser has
      // forward history.
      if (owner.browser.isForwardEnabled()) {
         owner.forwardNavButton
               .setEnabled(true);
         owner.forwardNavButton
               .setBackgroundImage(WebBrowserComposite.arrowRightImage
                     .getImage());
      } else {
         owner.forwardNavButton
               .setEnabled(false);
         owner.forwardNavButton
               .setBackgroundImage(WebBrowserComposite.arrowRightDisabledImage
                     .getImage());
      }
      // The bar is hidden and reset to 0, so the next load starts from an empty bar.
      progressBar.setVisible(false);
      progressBar.setSelection(0);
   }
}
