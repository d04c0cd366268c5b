/*
 * Receives the result or the error of one page query, with the page number passed to each call.
 */
package com.tortaro.search.core;

import com.google.common.util.concurrent.FutureCallback;

public interface PageCallback {

    void onPage(ResultGroup results, int page);

    void onError(Throwable error, int page);

    /**
     * Binds this callback to a page number so it can be attached to a Guava page future.
     */
    default FutureCallback<ResultGroup> toFutureCallback(int page) {
        return new PageCallbackAdapter(this, page);
    }
}
