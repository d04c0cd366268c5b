/*
 * Debounces draft saving for the thread input. If the presenter has no live DraftSaveThread, it
 * starts one with the submitted text; while one is alive it only updates that thread's text, which
 * the thread's wait loop picks up before saving.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.callbacks.NoteSubmitCallback;

class DraftChangeListener implements NoteSubmitCallback {

  final ConversationThreadPresenter owner;

  DraftChangeListener(final ConversationThreadPresenter owner) {
    this.owner = owner;
  }

  @Override
  public void onNoteSubmitted(final Conversation conversation, final String text) {
    if (owner.draftThread == null || !owner.draftThread.isAlive()) {
      owner.draftThread = new DraftSaveThread(conversation);
      owner.draftThread.setDraftText(text);
      owner.draftThread.start();
    }
    else {
      owner.draftThread.setDraftText(text);
    }
  }
}
