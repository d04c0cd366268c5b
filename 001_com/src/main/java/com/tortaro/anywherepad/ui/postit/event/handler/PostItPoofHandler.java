/*
 * Hides a post-it view on the UI thread and releases an optional semaphore when that work is done.
 * The event data selects the view, carries the withPoof flag and the blocker, and
 * PostItPoofRunnable performs the hide. Every path releases the blocker once: in the runnable's
 * finally block, or here when no controller is found.
 */
package com.tortaro.anywherepad.ui.postit.event.handler;

import com.tortaro.anywherepad.ui.postit2.PostItController;
import com.tortaro.anywherepad.ui.postit2.PostItViewType;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import java.io.Serializable;
import java.util.concurrent.Semaphore;

public class PostItPoofHandler extends UIEventHandler {

    public void handleEvent(UIEvent event) {
        EventData eventData = (EventData) event.getEventData();
        PostItViewType type = (PostItViewType) eventData.get("postItView");
        View view = event.getView(type.getViewName());

        if (view != null && view.getNativeView() instanceof PostItController) {
            PostItController postItController = (PostItController) view.getNativeView();
            // Left as a possibly null Serializable, since the runnable treats null as a request to
            // hide only if the post-it is empty.
            final Serializable data = eventData.get("withPoof");
            final Semaphore blocker = (Semaphore) eventData.get("blocker");

            SwtUtils.runOnUi(new PostItPoofRunnable(this, data, postItController, blocker), true);
        } else {
            // With no controller to run against, the blocker is released here so that a thread
            // waiting to acquire it is not left blocked.
            Semaphore blocker = (Semaphore) eventData.get("blocker");
            if (blocker != null) {
                blocker.release();
            }
        }
    }

}
