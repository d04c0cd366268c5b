/*
 * Immutable result of an insert call, naming the conversation together with the memo number and
 * sent timestamp the response reports; all three are boxed, so each may be null when absent.
 */
package com.tortaro.conversations.net.rpc.api.notifications;

import java.io.Serializable;

public class ConversationInsertResponseData implements Serializable {
	public final String conv_id;
	public final Long memo_number;
	public final Long sent_timestamp;

	public ConversationInsertResponseData(String conv_id, Long memo_number, Long sent_timestamp) {
		this.conv_id = conv_id;
		this.memo_number = memo_number;
		this.sent_timestamp = sent_timestamp;
	}

  private static final long serialVersionUID = -135040110411286845L;
  
  @Override
  public String toString() {
    return new StringBuilder("ConversationInsertResponseData [conv_id=").append(conv_id)
      .append(", memo_number=").append(memo_number).append(", sent_timestamp=")
      .append(sent_timestamp).append("]").toString();
  }
}
