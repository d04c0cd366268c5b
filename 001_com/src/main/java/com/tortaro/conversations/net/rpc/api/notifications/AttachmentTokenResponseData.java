/*
 * Immutable holder for one token string taken from a response; toString prints it in bracketed
 * form for logging.
 */
package com.tortaro.conversations.net.rpc.api.notifications;

public class AttachmentTokenResponseData {
  public final String token;

  public AttachmentTokenResponseData(String token) {
    this.token = token;
  }

  @Override
  public String toString() {
    return new StringBuilder("AttachmentNewUploadTokenResponseData [token=").append(token)
      .append("]").toString();
  }

}
