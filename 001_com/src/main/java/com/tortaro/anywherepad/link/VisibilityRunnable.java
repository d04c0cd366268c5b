/*
 * Carries a visibility change onto the UI thread for StatusPopup.setVisible, calling
 * applyVisibility there so the thread check is not repeated.
 */
package com.tortaro.anywherepad.link;

class VisibilityRunnable implements Runnable
{
    final boolean visible;
    final StatusPopup popup;

    VisibilityRunnable (StatusPopup popup, boolean visible)
    {
        this.popup = popup;
        this.visible = visible;
    }

    @Override
    public void run()
    {
        popup.applyVisibility(visible);
    }
}
