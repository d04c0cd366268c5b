/*
 * Immutable reply to sending a memo, pairing the conversation id with the number the response
 * gives that memo; both may be null, and toString labels them ConversationSendMemoResponseData.
 */
package com.tortaro.conversations.net.rpc.api.notifications;

import java.io.Serializable;

public class ConversationMemoSendResponseData implements Serializable {
  public final String conv_id;
  public final Long memo_number;

  public ConversationMemoSendResponseData(String conv_id, Long memo_number) {
    this.conv_id = conv_id;
    this.memo_number = memo_number;
  }

  private static final long serialVersionUID = -6113201078470197257L;

  @Override
  public String toString() {
    return new StringBuilder("ConversationSendMemoResponseData [conv_id=").append(conv_id)
      .append(", memo_number=").append(memo_number).append("]").toString();
  }
}
