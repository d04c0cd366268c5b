package com.tortaro.deque;

/**
 * <p>Marker interface for items that can be added to an ItemDeque.</p>
 */
public interface DequeItem {
	
}
