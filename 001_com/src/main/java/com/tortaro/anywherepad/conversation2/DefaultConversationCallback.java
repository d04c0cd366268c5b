/*
 * Fallback response callback: a successful result is ignored, and a failure is only logged as a
 * warning with the described error and its stack trace.
 */
package com.tortaro.anywherepad.conversation2;

final class DefaultConversationCallback extends ResponseCallback<Object> {
  @Override
  protected void onSuccess(Object result) {
    // Nothing to do
  }

  @Override
  protected void onError(Exception e) {
    ConversationSessions.LOGGER.warn("Found an exception on default conversation callback. " + describeError(e), e);
  }
}
