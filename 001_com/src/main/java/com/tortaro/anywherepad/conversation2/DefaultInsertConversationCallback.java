/*
 * Fallback callback for conversation insert responses: a successful ConversationInsertResponseData
 * is dropped, and a failure is only logged as a warning through the shared conversation-session
 * logger, with the exception attached.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.conversations.net.rpc.api.notifications.ConversationInsertResponseData;

final class DefaultInsertConversationCallback extends ResponseCallback<ConversationInsertResponseData> {
  @Override
  protected void onSuccess(ConversationInsertResponseData result) {
    // Nothing to do
  }

  @Override
  protected void onError(Exception e) {
    ConversationSessions.LOGGER.warn("Found an exception on default send insert conversation callback. " + describeError(e), e);
  }
}
