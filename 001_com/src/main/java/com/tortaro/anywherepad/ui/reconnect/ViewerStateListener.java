/*
 * Listener that LoadingIndicator registers for event codes 417, 418 and 420. Each handler acts
 * only when the event's extra boolean differs from its payload boolean. 418 posts a
 * DialogVisibilityUpdater and 420 a DeltaDownloadVisibilityTask; 417 with a true extra interrupts
 * the indicator's loaderThread and posts a ReconnectSuccessTask. All of these run on the UI
 * thread.
 */
package com.tortaro.anywherepad.ui.reconnect;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

class ViewerStateListener implements CodedListener
{

    final LoadingIndicator owner;

    ViewerStateListener(LoadingIndicator reconnectPanel)
    {
        owner = reconnectPanel;
    }

    @Override
    public void viewerDataChange(CodedEvent event)
    {
        switch (event.getType()) {
        case 417:
            onLoadingStarted(event);
            break;

        case 418:
            onDialogVisible(event);
            break;
        
        case 420:
            onReconnecting(event);
            break;
        
        default:
            break;
        }
    }

    private void onDialogVisible(CodedEvent event)
    {
        // Extra and payload have to be Booleans; unboxing a null throws NullPointerException.
        boolean visible = (boolean) event.getExtra();
        if (visible == ((boolean) event.getPayload())) {
            return;
        }

        SwtUtils.runOnUi(new DialogVisibilityUpdater(this, visible), false);

    }

    private void onReconnecting(CodedEvent event)
    {
        boolean visible = (boolean) event.getExtra();
        if (visible == ((boolean) event.getPayload())) {
            return;
        }

        SwtUtils.runOnUi(new DeltaDownloadVisibilityTask(this, visible), false);

    }

    private void onLoadingStarted(CodedEvent event)
    {
        boolean start = (boolean) event.getExtra();
        if (start == ((boolean) event.getPayload())) {
            return;
        }
        // A false extra does nothing here.
        if (start) {
            if (owner.loaderThread != null) {
                owner.loaderThread.interrupt();
            }

            SwtUtils.runOnUi(new ReconnectSuccessTask(this), false);            
        }
    }
}
