/*
 * Callback handed a conversation and the note text confirmed for it.
 */
package com.tortaro.anywherepad.conversation.callbacks;

import com.tortaro.anywherepad.conversation.Conversation;

public interface NoteConfirmCallback
{
    void onNoteConfirmed(Conversation conversation, String confirmed);
}
