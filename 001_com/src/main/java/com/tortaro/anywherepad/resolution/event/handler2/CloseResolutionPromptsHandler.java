/*
 * Closes the prompt dialog registered for VoteItemModelB. When that view's native view is an
 * ActionDialog, a task scheduled through SwtUtils.runOnUi calls closeAndNotify with a flag read
 * from the event data. Any exception from the close is logged, not rethrown.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.E.e.event.ResolutionPromptEvent;
import com.tortaro.anywherepad.resolution.ui.model.VoteItemModelB;
import com.tortaro.anywherepad.agendavote.dialogs.ActionDialog;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloseResolutionPromptsHandler extends UIEventHandler {

    private static final Logger logger = LoggerFactory.getLogger( CloseResolutionPromptsHandler.class );
    public void handleEvent(UIEvent event) {
        View currentView = event.getView( VoteItemModelB.class );

        if (null != currentView && currentView.getNativeView() instanceof ActionDialog) {
            final ActionDialog promptDialog = (ActionDialog) currentView.getNativeView();
            SwtUtils.runOnUi(() -> {
                try {

                    // isCloseRequested is evaluated here, inside the scheduled task, not at the
                    // moment the event is handled.
                    promptDialog.closeAndNotify( isCloseRequested(event) );
                } catch (Exception e) {
                    logger.error("An error occurred while closing resolution prompts.", e);
                }
            }, true);
        }
    }

    /**
     * True only when the event data is a ResolutionPromptEvent whose isCloseOnDismiss is set. Any
     * other data type, including null, yields false.
     */
    private boolean isCloseRequested(UIEvent event) {
        IEventData rawEventData = event.getEventData();

        return rawEventData instanceof ResolutionPromptEvent
                && ((ResolutionPromptEvent)rawEventData).isCloseOnDismiss();
    }
}
