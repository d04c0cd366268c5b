package com.tortaro.search.core;

/**
 * This page source will always return empty results.
 *
 */
public class EmptyPageSource implements SearchQuery {

    @Override
    public ResultGroup execute(int page) {
        return ResultGroup.empty();
    }

    @Override
    public int size() {
        // Returns -1, the same as QueryPageSource.
        return -1;
    }
}
