/*
 * Names the two range modes, after and none, for fetching memos.
 */
package com.tortaro.conversations.net.rpc.api;

public enum FetchMemosRange {
    after,
    none
}
