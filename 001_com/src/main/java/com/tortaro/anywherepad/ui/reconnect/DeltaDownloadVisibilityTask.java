package com.tortaro.anywherepad.ui.reconnect;

import com.tortaro.anywherepad.config.UiText;

/**
 * Shows the indicator with the delta-downloading text, or hides it.
 */
class DeltaDownloadVisibilityTask implements Runnable
{

    final boolean visible;

    final ViewerStateListener listener;

    DeltaDownloadVisibilityTask(ViewerStateListener listener, boolean visible)
    {
        this.listener = listener;
        this.visible = visible;
    }

    @Override
    public void run()
    {
        // As with the reconnecting text, hiding keeps the last message.
        if (visible) {
            listener.owner.setMessage(UiText.VIEWER_DIALOG_DELTA_DOWNLOADING);
        }
        listener.owner.setVisible(visible);
    }
}
