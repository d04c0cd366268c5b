/*
 * Names the two sort directions, asc and desc.
 */
package com.tortaro.conversations.net.rpc.api;

public enum SortOrder {
    asc,
    desc
}
