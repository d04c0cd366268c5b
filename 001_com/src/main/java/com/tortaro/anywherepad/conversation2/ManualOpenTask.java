package com.tortaro.anywherepad.conversation2;

import com.tortaro.conversations.net.ConnectionEvent;

/**
 * Attempts to reopen the conversations manually unless already connected.
 */
class ManualOpenTask implements Runnable {
  ManualOpenTask(ConversationManager owner, int attempt) {
    this.owner = owner;
    this.attempt = attempt;
  }

  final ConversationManager owner;
  final int attempt;

  @Override
  public void run() {
    ConversationManager.logger.info("Running manual attempt to open conversation. (" + this.attempt + ")");
    // Skips the reopen when the latest connection event is CONNECTED, so a retry does not close a
    // working session.
    if (ConnectionEvent.CONNECTED.equals(owner.session.getLatestConnEvent())) {
      ConversationManager.logger.info("Attempted to open, but was connected already.");
      return;
    }

    // close the current session and open the conversations again.
    owner.session.close();
    owner.openConversations();
  }
}
