/*
 * Refreshes a post-it view in response to a UI event. The handler checks the model type, resolves
 * the view named by the event's view type, and queues a HidePostItRunnable on the UI thread only
 * when that view wraps a PostItController.
 */
package com.tortaro.anywherepad.ui.postit.event.handler;

import com.tortaro.anywherepad.ui.postit.model.PostItModel;
import com.tortaro.anywherepad.ui.postit2.PostItController;
import com.tortaro.anywherepad.ui.postit2.PostItViewType;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

public class HidePostItHandler extends UIEventHandler {
    public void handleEvent(UIEvent event) {
        // Events whose model is not a PostItModel are dropped silently, unlike ShowPostItHandler,
        // which logs them.
        if (!(event.getModel() instanceof PostItModel))
            return;

        EventData eventData = (EventData) event.getEventData();
        PostItViewType type = (PostItViewType) eventData.get("postItView");
        View view = event.getView(type.getViewName());

        // A missing view or a non-controller native view also ends the event with no effect.
        if (view != null && view.getNativeView() instanceof PostItController) {
            PostItController postItController = (PostItController) view.getNativeView();
            SwtUtils.runOnUi(new HidePostItRunnable(this, postItController), true);
        }
    }
}
