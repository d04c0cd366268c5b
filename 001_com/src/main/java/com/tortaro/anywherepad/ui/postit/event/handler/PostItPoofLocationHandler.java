/*
 * Plays the poof effect at a given point for models implementing PoofPostItModel. The handler
 * resolves the named view, requires its native view to be a PoofEffect, and hands the effect and
 * the full event data to a runnable on the UI thread.
 */
package com.tortaro.anywherepad.ui.postit.event.handler;

import com.tortaro.anywherepad.ui.postit.model.PoofPostItModel;
import com.tortaro.anywherepad.ui.postit2.PoofEffect;
import com.tortaro.anywherepad.ui.postit2.PostItViewType;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

public class PostItPoofLocationHandler extends UIEventHandler {

    public void handleEvent(UIEvent event) {
        // Only PoofPostItModel models are handled; any other event is ignored without logging.
        if (event.getModel() instanceof PoofPostItModel) {
            EventData eventData = (EventData) event.getEventData();
            PostItViewType type = (PostItViewType) eventData.get("postItView");
            View view = event.getView(type.getViewName());

            // When the view is missing or is not a PoofEffect, nothing runs.
            if (view != null && view.getNativeView() instanceof PoofEffect) {
                PoofEffect poof = (PoofEffect) view.getNativeView();
                SwtUtils.runOnUi(new PostItPoofLocationRunnable(this, poof, eventData), true);
            }
        }
    }

}
