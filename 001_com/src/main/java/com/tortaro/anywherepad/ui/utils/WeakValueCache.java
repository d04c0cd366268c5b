/*
 * Maps keys to values held only weakly, so the garbage collector can reclaim a value; get returns
 * null both for an unknown key and for a reclaimed value, whose entry stays until clear.
 */
package com.tortaro.anywherepad.ui.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/*
 * A cache holding its values by weak references.
 */
public class WeakValueCache<K, V>  {
  private final HashMap<K, WeakReference<V>> map = new HashMap<>();

  public void put(K key, V value) {
    map.put(key, new WeakReference<V>(value));
  }

  public V get(K key) {
    WeakReference<V> reference = map.get(key);
    if (reference != null) {
      V value = reference.get();
      if (value != null) {
        return value;
      }
    }
    return null;
  }

  public void clear() {
    map.clear();
  }
}
