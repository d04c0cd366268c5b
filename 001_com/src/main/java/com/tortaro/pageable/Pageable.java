package com.tortaro.pageable;

import com.tortaro.deque.DequeItem;

/**
 * Marker interface for objects that can be paged.
 * 
 * 
 * @see PageableCollection
 */
public interface Pageable extends DequeItem {

}
