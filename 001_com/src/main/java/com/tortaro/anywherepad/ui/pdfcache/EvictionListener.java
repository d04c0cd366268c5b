package com.tortaro.anywherepad.ui.pdfcache;

import java.util.Map;

/**
 * Eviction strategy interface used by LRU Cache.
 *
 * @param <K>
 *            The Key
 * @param <V>
 *            The Value
 */
public interface EvictionListener<K, V>
{
	/**
	 * @param eldest
	 *            the element to evict
	 */
	public void onEvict(Map.Entry<K, V> eldest);
}
