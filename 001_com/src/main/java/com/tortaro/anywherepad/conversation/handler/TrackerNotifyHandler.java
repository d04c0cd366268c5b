/*
 * Stops any audio playing in the registered audio player view, then wakes every thread waiting on
 * the AtomicBoolean passed as "tracker" in the event data.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import com.tortaro.anywherepad.L.widgets.thread.AudioPlayerModel;
import com.tortaro.anywherepad.L.widgets.thread.AudioPlayerView;

import java.util.concurrent.atomic.AtomicBoolean;

public class TrackerNotifyHandler extends UIEventHandler {

    /** {@inheritDoc} */
    @Override
    public void handleEvent(final UIEvent event)
    {
        final AtomicBoolean tracker = (AtomicBoolean) event.getEventData().get("tracker");
        
        @SuppressWarnings("rawtypes")
        final View view = event.getView(AudioPlayerModel.class);

        if (view != null && view.getNativeView() instanceof AudioPlayerView)
        {
            final AudioPlayerView playerNativeView = (AudioPlayerView)view.getNativeView();
            playerNativeView.stopPlayback(); //stop the current audio player
        }
        // notifyAll must be called while holding the object's monitor, hence the synchronized
        // block. The boolean's value itself is left unchanged here, and a missing tracker only
        // skips the wake-up.
        if (tracker != null)
        {
            synchronized (tracker)
            {
                tracker.notifyAll();
            }
        }
    }
}
