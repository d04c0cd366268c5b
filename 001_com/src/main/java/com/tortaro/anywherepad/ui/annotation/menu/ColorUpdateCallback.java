/*
 * Response handler for a conversation color update sent by ConversationMenu.
 */
package com.tortaro.anywherepad.ui.annotation.menu;

import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.conversation2.ResponseCallback;

// Refreshes the view after a colour update, or reports and logs the failure.
class ColorUpdateCallback extends ResponseCallback {
    /**
     * Only the menu's view is read here, and it is rebuilt with prepare() once the update
     * succeeds.
     */
    final ConversationMenu owner;

    ColorUpdateCallback(ConversationMenu owner) {
        this.owner = owner;
    }

    @Override
    protected void onSuccess(Object payload) {
        owner.view.prepare();
    }

    @Override
    protected void onError(Exception cause) {
        ConversationSessions.showCannotChangeHighlightError();
        // Logs through ConversationMenu's shared logger, with the exception passed last so that
        // SLF4J keeps its stack trace.
        ConversationMenu.LOG.error("Error while sending conversation color update. {}", describeError(cause), cause);
    }
}
