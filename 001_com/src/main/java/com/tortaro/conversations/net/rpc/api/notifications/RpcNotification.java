/*
 * Envelope for the reply to one rpc: which call type it answers, its id, the status, an error code
 * and backend message, and the payload. The payload stays an undecoded JsonElement, so this class
 * fixes nothing about its shape; that depends on the call named in response_to. All fields are set
 * once in the constructor without checks.
 */
package com.tortaro.conversations.net.rpc.api.notifications;

import com.tortaro.conversations.net.rpc.api.RpcResponseStatus;
import com.tortaro.conversations.net.rpc.api.RpcType;
import com.google.gson.JsonElement;

import java.io.Serializable;

public class RpcNotification implements Serializable {
  
  public final RpcType response_to;
  public final String rpc_id;
  public final RpcResponseStatus status;
  public final String error_code;
  public final JsonElement response_data;
  public final String backend_error_message;

  public RpcNotification(RpcType response_to, String rpc_id, RpcResponseStatus status,
    String error_code, JsonElement response_data, String backend_error_message) {
    this.response_to = response_to;
    this.rpc_id = rpc_id;
    this.status = status;
    this.error_code = error_code;
    this.response_data = response_data;
    this.backend_error_message = backend_error_message;
  }

  private static final long serialVersionUID = 7305554497480078176L;
  
  @Override
  public String toString() {
    return new StringBuilder("RpcNotification [response_to=").append(response_to)
      .append(", rpc_id=").append(rpc_id).append(", status=").append(status)
      .append(", error_code=").append(error_code).append(", response_data=").append(response_data)
      .append(", backend_error_message=").append(backend_error_message).append("]").toString();
  }

}
