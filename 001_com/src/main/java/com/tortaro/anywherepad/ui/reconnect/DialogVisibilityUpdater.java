/*
 * UI-thread action posted by ViewerStateListener. When showing, it sets the reconnecting message,
 * which also resizes the indicator, before making it visible; when hiding, it only changes
 * visibility.
 */
package com.tortaro.anywherepad.ui.reconnect;

import com.tortaro.anywherepad.config.UiText;

class DialogVisibilityUpdater implements Runnable
{

    final boolean visible;

    final ViewerStateListener listener;

    DialogVisibilityUpdater(ViewerStateListener viewerStateListener,
            boolean visible)
    {
        this.listener = viewerStateListener;
        this.visible = visible;
    }

    @Override
    public void run()
    {
        if (visible) {
            listener.owner.setMessage(UiText.VIEWER_DIALOG_RECONNECTING);
        }
        listener.owner.setVisible(visible);
    }
}
