/*
 * Bundles the result of a notification fetch: updated, summarized and memo-summarized
 * conversations, new memos, ids of deleted conversations and read markers, plus the rpc id and
 * count of the call. Each list is held by reference as given, and any of them may be null when the
 * source has no entry. SubscriptionResyncResponseData converts into this type, setting the count
 * to -1 and the rpc id to null.
 */
package com.tortaro.conversations.net.rpc.api.notifications;

import com.tortaro.conversations.net.rpc.api.params.ReadMemos;

import java.io.Serializable;
import java.util.List;

public class FetchedNotificationsNotification implements Serializable {
  public final List<ConversationCrudNotification> conversation_updated;
  public final List<MemoNotification> memo;
  public final List<String> conversation_deleted;
  public final List<ReadMemos> fetched_memos_read;
  public final List<ConversationCrudNotification> conversation_summary;
  public final List<ConversationCrudNotification> conversation_memo_summary;
  public final String rpc_id;
  public final Integer response_count;

  /**
   * Takes response_count before rpc_id, the reverse of the field order and of toString, so
   * positional callers must keep that order.
   */
  public FetchedNotificationsNotification(
    List<ConversationCrudNotification> conversation_updated, List<MemoNotification> memo,
    List<String> conversation_deleted, List<ReadMemos> fetched_memos_read,
    List<ConversationCrudNotification> conversation_summary,
    List<ConversationCrudNotification> conversation_memo_summary, Integer response_count, String rpc_id) {
    this.conversation_updated = conversation_updated;
    this.memo = memo;
    this.conversation_deleted = conversation_deleted;
    this.fetched_memos_read = fetched_memos_read;
    this.conversation_summary = conversation_summary;
    this.conversation_memo_summary = conversation_memo_summary;
    this.response_count = response_count;
    this.rpc_id = rpc_id;
  }

  private static final long serialVersionUID = 1131525625261550811L;

  @Override
  public String toString() {
    return new StringBuilder("FetchedNotificationsNotification [conversation_updated=")
      .append(conversation_updated).append(", memo=").append(memo)
      .append(", conversation_deleted=").append(conversation_deleted)
      .append(", fetched_memos_read=").append(fetched_memos_read).append(", conversation_summary=")
      .append(conversation_summary).append(", conversation_memo_summary=")
      .append(conversation_memo_summary).append(", rpc_id=").append(rpc_id)
      .append(", response_count=").append(response_count).append("]").toString();
  }

}
