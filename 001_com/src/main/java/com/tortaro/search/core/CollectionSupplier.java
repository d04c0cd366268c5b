/*
 * Supplies a collection on demand; get may block and be interrupted, and empty() returns a
 * supplier of an empty list.
 */
package com.tortaro.search.core;

import java.util.Collection;
import java.util.Collections;

public interface CollectionSupplier<R> {

    public Collection<R> get() throws InterruptedException;

    public static <T> CollectionSupplier<T> empty() {
        return () -> Collections.emptyList();
    }
}
