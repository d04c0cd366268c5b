/*
 * Callback handed a conversation and the note text submitted to it.
 */
package com.tortaro.anywherepad.conversation.callbacks;

import com.tortaro.anywherepad.conversation.Conversation;

public interface NoteSubmitCallback
{
    void onNoteSubmitted(Conversation conversation, String note);
}
