/*
 * Turns a memo reported through the LoadCallback, which the presenter registers via
 * addSelectionListener, into a database event that deletes that memo. It keeps no state of its own
 * and does nothing else.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.anywherepad.events.data.ConversationEventData;
import com.tortaro.anywherepad.conversation.callbacks.LoadCallback;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

class DeleteMemoListener implements LoadCallback {

  final ConversationThreadPresenter owner;

  DeleteMemoListener(final ConversationThreadPresenter owner) {
    this.owner = owner;
  }

  @Override
  public void onLoaded(final Memo memo) {
    Application.raiseEvent(
                           Events.newDatabaseEvent(ConversationEvent.DELETE_CONVERSATION_MEMO_TO_DB, new ConversationEventData(memo)).build());
  }
}
