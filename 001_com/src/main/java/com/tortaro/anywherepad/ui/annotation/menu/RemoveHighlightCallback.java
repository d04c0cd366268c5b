/*
 * Response handler for a conversation highlight removal sent by ConversationMenu.
 */
package com.tortaro.anywherepad.ui.annotation.menu;

import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.conversation2.ResponseCallback;

import java.util.List;

// Puts the removed highlight items back on the conversation if the update fails.
class RemoveHighlightCallback extends ResponseCallback {
    final ConversationMenu owner;
    /**
     * Copy of the conversation's items, taken before reset() and restored on error.
     */
    final List conversationList;

    RemoveHighlightCallback(ConversationMenu owner, List cachedItems) {
        this.owner = owner;
        conversationList = cachedItems;
    }

    @Override
    protected void onSuccess(Object payload) {
        // On success the view is only rebuilt, and the cleared conversation is left as it is.
        owner.view.prepare();
    }

    @Override
    protected void onError(Exception cause) {
        // Restores the cached items first, then shows the removal error and logs the title with
        // the error description.
        owner.conversation.setRectangles(conversationList);
        ConversationSessions.showCannotRemoveHighlightError();
        ConversationMenu.LOG.error("Error while removing highlight of conversation {} {}", new Object[]{owner.conversation.getTitle(), describeError(cause), cause});
    }
}
