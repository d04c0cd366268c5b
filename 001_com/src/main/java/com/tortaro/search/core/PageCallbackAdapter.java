/*
 * Bridges a Guava FutureCallback to a PageCallback. Success goes to onPage and failure to onError,
 * each with the page index fixed at construction.
 */
package com.tortaro.search.core;

import com.google.common.util.concurrent.FutureCallback;

class PageCallbackAdapter implements FutureCallback<ResultGroup> {

    final int pageIndex;
    final PageCallback callback;

    PageCallbackAdapter(PageCallback callback, int pageIndex) {
        this.callback = callback;
        this.pageIndex = pageIndex;
    }

    /**
     * A cancelled future also arrives here, as a failure.
     */
    @Override
    public void onFailure(Throwable t) {
        callback.onError(t, pageIndex);
    }

    public void forwardPage(ResultGroup results) {
        callback.onPage(results, this.pageIndex);
    }

    @Override
    public void onSuccess(ResultGroup result) {
        forwardPage(result);
    }
}
