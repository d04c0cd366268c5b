/*
 * A background thread that copies the latest draft text into the conversation's subtitle and waits
 * until both the text and the member count stay unchanged over one SAVE_DELAY_MS pause. It then
 * raises a single database event to store the conversation as a draft. setDraftText may be called
 * from another thread at any time; draftText is volatile so each pass of the loop reads the newest
 * value.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.events.data.SubscriptionEventData;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.app.LoggingThread;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;

import org.apache.commons.lang3.StringUtils;

public class DraftSaveThread extends LoggingThread {

  /**
   * Buffer time to wait before storing the draft conversation to db
   */
  private static final int SAVE_DELAY_MS = 300;

  private Conversation conversationModel;

  private volatile String draftText;

  private int savedVersion;

  public DraftSaveThread(final Conversation conversationThread) {
    super("Draft Text Thread");
    this.conversationModel = conversationThread;
  }

  @Override
  public void run() {
    do {
      this.conversationModel.setSubtitle(draftText);
      // remember the count so changes made while waiting are detected
      this.savedVersion = conversationModel.getMemberCount();

      try {
        Thread.sleep(SAVE_DELAY_MS);
      }
      catch (final InterruptedException e) {
        // An interrupt ends the thread without saving the draft.
        return;
      }
    }
    while (!StringUtils.equals(draftText, this.conversationModel.getSubtitle()) || savedVersion != conversationModel.getMemberCount());

    final SubscriptionStartParams subParams = ConversationManager.getInstance().getSubscriptionParams();
    // Without subscription parameters the draft is not stored; the thread only logs and ends.
    if (subParams != null) {
      Application.raiseEvent(Events.newDatabaseEvent(ConversationEvent.SAVE_DRAFT_CONVERSATION_TO_DB, 
            new SubscriptionEventData(this.conversationModel, SubscriptionType.getSubscriptionTypeOf(subParams.type), subParams.id)).build());
    }
    else {
      LOG.error("Unable to save draft conversation, subscription params is null.");
    }

  }

  public void setDraftText(final String text) {
    this.draftText = text;
  }

}
