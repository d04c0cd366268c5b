/*
 * Reply to a fetch of subscription notifications: how many were fetched and the timestamp range
 * covered. fetch_count is a primitive int, so it holds 0 rather than null when no value is given,
 * while both bounds are boxed and may be null.
 */
package com.tortaro.conversations.net.rpc.api.notifications;

import java.io.Serializable;

public class SubscriptionNotifsFetchResponseData implements Serializable {
  public final int fetch_count;
  public final Long retrieval_timestamp_from;
  public final Long retrieval_timestamp_to;

  public SubscriptionNotifsFetchResponseData(int fetch_count, Long retrieval_timestamp_from,
    Long retrieval_timestamp_to) {
    this.fetch_count = fetch_count;
    this.retrieval_timestamp_from = retrieval_timestamp_from;
    this.retrieval_timestamp_to = retrieval_timestamp_to;
  }

  private static final long serialVersionUID = -7345507420335797580L;

  @Override
  public String toString() {
    return new StringBuilder("SubscriptionNotifsFetchResponseData [fetch_count=").append(fetch_count)
      .append(", retrieval_timestamp_from=").append(retrieval_timestamp_from)
      .append(", retrieval_timestamp_to=").append(retrieval_timestamp_to).append("]").toString();
  }

}
