/*
 * Shows a post-it view on the UI thread in response to a UI event. The handler requires a
 * PostItModel, resolves the named view, reads the optional blocker and the retain-focus flag, and
 * hands them to ShowPostItRunnable when the view wraps a PostItController. Either failure path
 * logs an error; when the controller is missing, the blocker is also released here so every path
 * frees it exactly once.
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

import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowPostItHandler extends UIEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(ShowPostItHandler.class);

    public void handleEvent(UIEvent event) {
        // The log records only whether the model is null, not its type.
        if (!(event.getModel() instanceof PostItModel)) {
            logger.error("Unable to display post it popup because given model does not match expected model. is model null: {}", event.getModel() == null);
            return;
        }

        EventData eventData = (EventData) event.getEventData();
        PostItViewType type = (PostItViewType) eventData.get("postItView");
        View view = event.getView(type.getViewName());
        Semaphore blocker = (Semaphore) eventData.get("blocker");
        // The event data must contain retainFocus, since unboxing a missing value throws a
        // NullPointerException before any view check.
        boolean retainFocus = (boolean) eventData.get("retainFocus");

        if (view != null && view.getNativeView() instanceof PostItController) {
            PostItController postItController = (PostItController) view.getNativeView();
            SwtUtils.runOnUi(new ShowPostItRunnable(this, postItController, retainFocus, blocker), true);
        } else {
            // Logs the view object itself, which is null when the name did not resolve.
            logger.error("Unable to display post it pop up because Native view is not an instance of post it popup. is null: {}", view);

            // Released here because no runnable will be created to release it.
            if (blocker != null) {
                blocker.release();
            }
        }
    }
}
