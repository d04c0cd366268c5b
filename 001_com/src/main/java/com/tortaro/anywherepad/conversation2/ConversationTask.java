/*
 * Runs one conversation RPC on the owner's session, chosen by the event type, as a Callable for an
 * executor. The argument is cast to the params type that matches the event. The returned future is
 * wired to the handler's success and error callbacks, and get() blocks until it completes. The
 * Boolean result tells whether that sequence ran without throwing.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.conversations.net.rpc.api.params.ConversationDeleteParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationMemoFetchParams;
import com.tortaro.conversations.net.rpc.api.params.ConversationUpdateParams;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionEndParams;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;

import java.util.concurrent.Callable;

/**
 * The task that performs a conversation operation and reports whether it succeeded.
 */
class ConversationTask implements Callable<Boolean> {
  ConversationTask(ConversationManager owner,
      ConversationEvent operation,
      Object argument,
      ResponseCallback handler) {
    this.owner = owner;
    this.operation = operation;
    this.argument = argument;
    this.handler = handler;
  }

  final ConversationManager owner;
  final ConversationEvent operation;
  final Object argument;
  final ResponseCallback handler;

  /**
   * Returns true once the chosen call's get() returns. A wrong argument type (ClassCastException)
   * or any exception thrown by get() is logged and gives false.
   */
  public Boolean execute() {
    try {
      switch(this.operation) {
        case DELETE_CONVERSATION:
          owner.session.conversationDelete((ConversationDeleteParams)argument)
            .thenAccept(handler.asSuccessCallback())
            .exceptionally(handler.asErrorCallback()).get();
          break;
        case UPDATE_CONVERSATION:
          owner.session.conversationUpdate((ConversationUpdateParams)argument)
            .thenAccept(handler.asSuccessCallback())
            .exceptionally(handler.asErrorCallback()).get();
          break;
        case SUBSCRIBE_CONVERSATION:
          SubscriptionStartParams params = (SubscriptionStartParams) argument;
          // When the user is active, the client is reset first, and blocking on get() makes the
          // reset finish before subscriptionStart is sent. Success of the reset only logs and does
          // not reach the handler.
          if (owner.isUserActive()) owner.session.clientReset()
              .thenAccept(v -> ConversationManager.logger.info("Successfully resetted client"))
              .exceptionally(handler.asErrorCallback()).get();
          
          owner.session.subscriptionStart(params)
            .thenAccept(handler.asSuccessCallback())
            .exceptionally(handler.asErrorCallback()).get();
          break;
        case UNSUBSCRIBE_CONVERSATION:
          owner.session.subscriptionEnd((SubscriptionEndParams)argument)
              .thenAccept(handler.asSuccessCallback())
              .exceptionally(handler.asErrorCallback())
              .get();
          break;
        case FETCH_MEMOS:
          owner.session.conversationMemoFetch((ConversationMemoFetchParams)argument)
            .thenAccept(handler.asSuccessCallback())
            .exceptionally(handler.asErrorCallback())
            .get();
        // Operations without a case send nothing and still return true.
        default: break;
      }
      return true;
    } catch (Exception exception) {
      ConversationManager.logger.error(exception.getMessage(), exception);
    }
    return false;
  }

  /**
   * Lets an executor run the task; it only delegates to execute().
   */
  @Override
  public Boolean call() {
    return this.execute();
  }
}
