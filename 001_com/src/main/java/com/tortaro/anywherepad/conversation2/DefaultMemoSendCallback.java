/*
 * Fallback callback for memo send responses: a successful ConversationMemoSendResponseData is
 * dropped, and a failure is only logged as a warning through the shared conversation-session
 * logger, with the exception attached.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.conversations.net.rpc.api.notifications.ConversationMemoSendResponseData;

final class DefaultMemoSendCallback extends ResponseCallback<ConversationMemoSendResponseData> {
  @Override
  protected void onSuccess(ConversationMemoSendResponseData result) {
    // Nothing to do
  }

  @Override
  protected void onError(Exception e) {
    ConversationSessions.LOGGER.warn("Found an exception on default send conversation memo callback. " + describeError(e), e);
  }
}
