/*
 * Switches the main stack layout between the current screen and a single tracked web browser
 * window, remembering the screen it replaced so backToViewer can restore it; disposeBrowser
 * removes the tracked window.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.ui.screen.AnywherePadWindow;
import com.tortaro.anywherepad.ui.screen.WebBrowser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;

public class BrowserUtils {

  /**
   * The screen that was on top before the browser was shown; set only by openWebBrowser and read
   * by backToViewer.
   */
  private static AnywherePadWindow viewerPanel;

  public static WebBrowser getWebBrowser() {
    ScreenId id = ScreenId.WEB_BROWSER;
    AnywherePadWindow window = SWTUtils.getWindowTracker().get(
      id.toString());
    if (window != null) {
      return (WebBrowser) window; 
    } else {
      return null;
    }
  }

  public static void openWebBrowser(String url, boolean calledFromViewer) {
    ScreenId id = ScreenId.WEB_BROWSER;
    try {
      AnywherePadWindow window = SWTUtils.getWindowTracker().get(
          id.toString());
      // The browser is built once and then reused; on reuse the url argument is not passed to the
      // window here, only sendOpen is called.
      if (window == null) {
        window = new WebBrowser(SWTUtils.padFrame, SWT.NONE,
              url);
        SWTUtils.getWindowTracker().put(id.toString(), window);
      }
      // Skipped when the browser is already on top, so reopening does not overwrite the remembered
      // screen with the browser itself.
      if (SWTUtils.getMainLayout().topControl != window) {
        viewerPanel = (AnywherePadWindow)
            SWTUtils.getMainLayout().topControl;
      }
      SWTUtils.getMainLayout().topControl = window;
      window.layout();
      final Rectangle shellRect = SWTUtils.getShell().getBounds();
      SWTUtils.padFrame.setBounds(0, 0,
        shellRect.width - 8, shellRect.height - 34);
      SWTUtils.padFrame.layout();
      if (calledFromViewer)
          ((WebBrowser) window).initBrowser();
      ((WebBrowser) window).sendOpen();

    } catch (Exception e) {
      SWTUtils.displayErrorMsg("Error encountered: " + e.getMessage());
      SWTUtils.logError(e);
    }

  }

  /**
   * Requires an earlier openWebBrowser call that recorded a screen; the frame is resized with the
   * same margins as in openWebBrowser.
   */
  public static void backToViewer() {

    SWTUtils.getMainLayout().topControl = viewerPanel;
    viewerPanel.layout();
    final Rectangle shellRect = SWTUtils.getShell()
      .getBounds();
    SWTUtils.padFrame.setBounds(0, 0, shellRect.width - 8,
      shellRect.height - 34);
    SWTUtils.padFrame.layout();
  }

  public static void disposeBrowser() {

    SWTUtils.execute(new Runnable() {

      @Override
      public void run() {
        ScreenId id = ScreenId.WEB_BROWSER;
        AnywherePadWindow window = SWTUtils.getWindowTracker()
            .get(id.toString());
        if (window != null) {
          window.dispose();
          // Removing the entry makes the next openWebBrowser construct a fresh browser.
          SWTUtils.getWindowTracker().remove(id.toString());
        }
      }
    }, true);
  }

}
