/*
 * Generic cache that keeps weak references to its values, so a value can be garbage-collected once
 * nothing else holds it strongly; the key entries stay until dispose clears them.
 */
package com.tortaro.anywherepad.ui.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WeakReferenceMapCache<K, V> {

    private final HashMap<K, WeakReference<V>> cache = new HashMap<K, WeakReference<V>>();

    public WeakReferenceMapCache() {
    }

    public void cacheObject(K key, V value) {
        // Putting an existing key replaces its earlier reference.
        cache.put(key, new WeakReference<V>(value));
    }

    public V getCachedObject(K key) {
        WeakReference<V> srObject = cache.get(key);

        if (srObject != null) {
            // A null result covers both an unknown key and a value that has already been
            // collected.
            V object = srObject.get();

            if (object != null) {
                return object;

            }
        }

        return null;
    }

    public void dispose() {
        // Drops every entry; the instance can still be used afterwards.
        cache.clear();
    }
}
