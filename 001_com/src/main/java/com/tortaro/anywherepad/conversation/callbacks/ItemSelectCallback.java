/*
 * Callback handed the ConversationThreadPanel that was selected.
 */
package com.tortaro.anywherepad.conversation.callbacks;

import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel;

public interface ItemSelectCallback
{
    void onItemSelected(ConversationThreadPanel selected);
}
