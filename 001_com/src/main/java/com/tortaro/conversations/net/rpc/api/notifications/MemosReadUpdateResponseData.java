/*
 * Reply to marking memos read, holding only the timestamp the response reports for the marking; it
 * is boxed and may be null, and toString prints it under the MarkedMemosReadResponseData label.
 */
package com.tortaro.conversations.net.rpc.api.notifications;

import java.io.Serializable;

public class MemosReadUpdateResponseData implements Serializable {
  
  public final Long marked_read_timestamp;

  public MemosReadUpdateResponseData(Long marked_read_timestamp) {
    this.marked_read_timestamp = marked_read_timestamp;
  }

  private static final long serialVersionUID = -7556907081438822072L;
  
  @Override
  public String toString() {
    return new StringBuilder("MarkedMemosReadResponseData [marked_read_timestamp=")
      .append(marked_read_timestamp).append("]").toString();
  }

}
