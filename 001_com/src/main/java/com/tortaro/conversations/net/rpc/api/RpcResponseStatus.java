package com.tortaro.conversations.net.rpc.api;

/**
 * Represents the RPC response status codes coming from the server.
 *
 */
public enum RpcResponseStatus {

    // successful RPC response.
    ok,

    // RPC error.
    error,

}
