/*
 * Sends a memos read update through the owner's session as a Callable, routing the outcome to the
 * handler's success or error callback.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.conversations.net.rpc.api.notifications.MemosReadUpdateResponseData;
import com.tortaro.conversations.net.rpc.api.params.MemosReadUpdateParams;

import java.util.concurrent.Callable;

/**
 * The task that performs the memos read update operation.
 */
class MemosReadUpdateTask implements Callable<MemosReadUpdateResponseData> {
  MemosReadUpdateTask(ConversationManager owner,
      MemosReadUpdateParams params,
      MemosReadUpdateCallback handler) {
    this.owner = owner;
    this.params = params;
    this.handler = handler;
  }

  final ConversationManager owner;
  final MemosReadUpdateParams params;
  final MemosReadUpdateCallback handler;

  /**
   * Blocks on get() until the chained stages complete. Nothing here catches, so any exception
   * thrown reaches the caller of call().
   */
  public MemosReadUpdateResponseData callMemosReadUpdate() throws Exception {
    return owner.session.memosReadUpdate(params)
        .thenAccept(handler.asSuccessCallback())
        .exceptionally(handler.asErrorCallback()).get();
  }

  @Override
  public MemosReadUpdateResponseData call() throws Exception {
    return this.callMemosReadUpdate();
  }
}
