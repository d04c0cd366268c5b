/*
 * Result of a subscription resync: the sequence number reached plus the same conversation, memo,
 * deletion and read-marker lists that a notification fetch returns. toFetchNotificationsNotif
 * repackages those lists as a FetchedNotificationsNotification.
 */
package com.tortaro.conversations.net.rpc.api.notifications;

import com.tortaro.conversations.net.rpc.api.params.ReadMemos;

import java.io.Serializable;
import java.util.List;

public class SubscriptionResyncResponseData implements Serializable {
  public final Integer synchronized_seq_num;
  public final List<ConversationCrudNotification> conversation_updated;
  public final List<MemoNotification> memo;
  public final List<String> conversation_deleted;
  public final List<ReadMemos> fetched_memos_read;
  public final List<ConversationCrudNotification> conversation_summary;
  public final List<ConversationCrudNotification> conversation_memo_summary;

  public SubscriptionResyncResponseData(Integer synchronized_seq_num,
    List<ConversationCrudNotification> conversation_updated, List<MemoNotification> memo,
    List<String> conversation_deleted, List<ReadMemos> fetched_memos_read,
    List<ConversationCrudNotification> conversation_summary,
    List<ConversationCrudNotification> conversation_memo_summary) {
    this.synchronized_seq_num = synchronized_seq_num;
    this.conversation_updated = conversation_updated;
    this.memo = memo;
    this.conversation_deleted = conversation_deleted;
    this.fetched_memos_read = fetched_memos_read;
    this.conversation_summary = conversation_summary;
    this.conversation_memo_summary = conversation_memo_summary;
  }

  private static final long serialVersionUID = -3998248700124724327L;

  /**
   * Passes the six lists by reference in the order FetchedNotificationsNotification expects, with
   * -1 for response_count and null for rpc_id; synchronized_seq_num is dropped, so a caller
   * needing it must read it from this object. Both objects then share the same list instances.
   */
  public FetchedNotificationsNotification toFetchNotificationsNotif() {
    return new FetchedNotificationsNotification(conversation_updated, memo, conversation_deleted,
      fetched_memos_read, conversation_summary, conversation_memo_summary, -1, null);
  }

  @Override
  public String toString() {
    return new StringBuilder("SubscriptionResyncResponseData [synchronized_seq_num=")
      .append(synchronized_seq_num).append(", conversation_updated=").append(conversation_updated)
      .append(", memo=").append(memo).append(", conversation_deleted=")
      .append(conversation_deleted).append(", fetched_memos_read=").append(fetched_memos_read)
      .append(", conversation_summary=").append(conversation_summary)
      .append(", conversation_memo_summary=").append(conversation_memo_summary).append("]")
      .toString();
  }

}
