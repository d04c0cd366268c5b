/*
 * Turns the fetch-notifications RPC result into a plain completion signal. When the future accepts
 * a result, the owning FetchNotifsTask's onComplete runnable is run if one is set.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.conversations.net.ConversationsRpcFuture;
import com.tortaro.conversations.net.rpc.api.notifications.SubscriptionNotifsFetchResponseData;

/**
 * Runs the owner's completion callback once subscription notifications are fetched.
 */
class SubscriptionNotifsCallback
    implements ConversationsRpcFuture.ConsumerCallback<SubscriptionNotifsFetchResponseData> {
  SubscriptionNotifsCallback(FetchNotifsTask task) {
    this.owner = task;
  }

  final FetchNotifsTask owner;

  /**
   * The fetched data is ignored because only completion matters, and a null onComplete is skipped.
   */
  public void onSubscriptionNotifsFetched(SubscriptionNotifsFetchResponseData result) {
    if (owner.onComplete != null) {
      owner.onComplete.run();
    }
  }

  @Override
  public void accept(SubscriptionNotifsFetchResponseData result) {
    onSubscriptionNotifsFetched(result);
  }
}
