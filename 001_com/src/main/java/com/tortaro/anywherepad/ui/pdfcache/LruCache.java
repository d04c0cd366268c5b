package com.tortaro.anywherepad.ui.pdfcache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU Cache based upon {@link LinkedHashMap}.
 * 
 * @param <K>
 *            the key
 * @param <V>
 *            the value
 */
public class LruCache<K, V> extends LinkedHashMap<K, V>
{
	/** the serial version */
	private static final long serialVersionUID = 126347801696488464L;

	/** the maximum number of cached elements */
	private int maxSize;

	/** Optional Eviction Handler */
	private EvictionListener<K, V> evictionListener;

	/**
	 * The LRU cache with maximum size of elements
	 * 
	 * @param maxSize
	 *            the number of elements
	 */
	public LruCache(int maxSize)
	{
		this(maxSize, null);
	}

	/**
	 * The LRU cache with maximum size of elements
	 * 
	 * @param maxSize
	 *            the number of elements
	 * @param evictionHandler
	 *            Optional Eviction Handler
	 */
	public LruCache(int maxSize, EvictionListener<K, V> evictionHandler)
	{
		/*
		 * The initial capacity is (maxSize + 1) because the put that occurs before
		 * removeEldestEntry() needs room for one extra element. Entries are kept in access order.
		 */
		super(maxSize + 1, 1, true);
		this.maxSize = maxSize;
		this.evictionListener = evictionHandler;
	}

	/**
	 * @return true if maxSize is exceeded and the eldest entry should be removed
	 */
	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
	{
		// size() already counts the entry just put, so with maxSize 3 the fourth put evicts the
		// least recently accessed entry. The listener sees it before removal.
		boolean needRemove = size() > maxSize;
		if (needRemove && evictionListener != null)
		{
			evictionListener.onEvict(eldest);
		}
		return needRemove;
	}
}
