/*
 * Holds the count reported back by a memo fetch request; the field is mutable and boxed, so it
 * stays null when the response omits it.
 */
package com.tortaro.conversations.net.rpc.api.notifications;

public class ConversationMemoFetchResponseData {
  
  public Integer response_count;

  public ConversationMemoFetchResponseData(Integer response_count) {
    super();
    this.response_count = response_count;
  }
  
  @Override
  public String toString() {
    return new StringBuilder("ConversationMemoFetchResponseData [response_count=")
      .append(response_count).append("]").toString();
  }

}
