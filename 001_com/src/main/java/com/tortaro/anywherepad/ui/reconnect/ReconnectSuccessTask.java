package com.tortaro.anywherepad.ui.reconnect;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.utils.SwtUtils;

/**
 * Shows the reconnected text, then hides the indicator after a short wait on the indicator's
 * loader thread. The next start interrupts a wait still running, so its hide does not happen.
 */
class ReconnectSuccessTask implements Runnable
{

    private static final long HIDE_DELAY_MILLIS = 2000;

    final ViewerStateListener listener;

    ReconnectSuccessTask(ViewerStateListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        final LoadingIndicator owner = listener.owner;
        owner.setMessage(UiText.VIEWER_DIALOG_RECONNECTING_SUCCESS);
        owner.setVisible(true);
        owner.loaderThread = new Thread(() -> {
            try {
                Thread.sleep(HIDE_DELAY_MILLIS);
                SwtUtils.runOnUi(() -> owner.setVisible(false), true);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "Reconnect success indicator");
        owner.loaderThread.setDaemon(true);
        owner.loaderThread.start();
    }
}
