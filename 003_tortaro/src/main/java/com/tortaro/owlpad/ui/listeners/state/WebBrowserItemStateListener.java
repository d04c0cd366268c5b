package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

/**
 * <p>
 * <code>WebBrowserItemStateListener</code> listens to the open web browser button of any tab and
 * updates its state whenever a change in the application happens.
 */
public class WebBrowserItemStateListener extends ActionStateListener {
    /** {@inheritDoc} */
    public void doSelectItem() {
        // Opens the browser from inside the SWT execution helper because the work goes through the
        // SWT side rather than the Swing thread that fires this listener.
        SWTUtils.execute(new Runnable() {
            public void run() {
                BrowserUtils.openWebBrowser("", true);
            }
        }, false);
    }
}
