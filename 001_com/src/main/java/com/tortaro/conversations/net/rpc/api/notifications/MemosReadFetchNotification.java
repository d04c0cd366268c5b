/*
 * Immutable result of fetching read markers: the list of read memo entries, the timestamp of the
 * marking and the id of the rpc it answers. The list is kept by reference as passed, and every
 * field is boxed or a reference, so any may be null.
 */
package com.tortaro.conversations.net.rpc.api.notifications;

import com.tortaro.conversations.net.rpc.api.params.ReadMemos;

import java.io.Serializable;
import java.util.List;

public class MemosReadFetchNotification implements Serializable {
  
  public final List<ReadMemos> read_memos;
  public final Long marked_read_timestamp;
  public final String rpc_id;

  public MemosReadFetchNotification(List<ReadMemos> read_memos, Long marked_read_timestamp,
    String rpc_id) {
    this.read_memos = read_memos;
    this.marked_read_timestamp = marked_read_timestamp;
    this.rpc_id = rpc_id;
  }

  private static final long serialVersionUID = 4523780893885585120L;
  
  @Override
  public String toString() {
    return new StringBuilder("MemosReadFetchNotification [read_memos=").append(read_memos)
      .append(", marked_read_timestamp=").append(marked_read_timestamp).append(", rpc_id=")
      .append(rpc_id).append("]").toString();
  }

}
