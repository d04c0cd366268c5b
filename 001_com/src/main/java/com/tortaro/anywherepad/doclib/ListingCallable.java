/*
 * Wraps a Callable, together with its owning AdapterListingDownloader, as a NetworkTask so
 * runOnWorker can submit it through RequestSubmitter; call just delegates.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.network.async.NetworkTask;

import java.util.concurrent.Callable;

class ListingCallable<T> extends NetworkTask<T> {

    final Callable<T> callable;

    final AdapterListingDownloader owner;

    ListingCallable(AdapterListingDownloader owner, Callable<T> callable) {
        this.owner = owner;
        this.callable = callable;
    }

    @Override
    public T call() throws Exception {
        return callable.call();
    }

}
