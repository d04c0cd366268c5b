/*
 * Kinds of search result item, as returned by SearchResultItem.getItemType.
 */
package com.tortaro.search.core;

public enum ResultType {

    File, VoteItem;
}
