/*
 * Generic container over an ArrayDeque that appends at the tail and lets subclasses take from
 * either end, with lookups by exact runtime class. Copies clone the backing deque, so a copy has
 * its own order and membership but shares the item objects. QueueDeque builds first-in-first-out
 * on takeFirst, and StackDeque builds last-in-first-out on takeLast.
 */
package com.tortaro.deque;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * <p>Deque for all Deque Items</p>
 * <p>This class wraps an ArrayDeque. It provides easier to understand operations
 * and provides no way to access the internal data structure to keep it safe.</p>
 */
public class ItemDeque<T extends DequeItem> implements Cloneable {
	/**
	 * Protected so subclasses such as QueueDeque can remove items directly.
	 */
	protected final ArrayDeque<T> items;
	
	public ItemDeque() {
		// Eight is only the starting capacity; the deque grows as items are added.
		items = new ArrayDeque<T>(8);
	}
	
	protected ItemDeque(ItemDeque<T> toCopy) {
		// ArrayDeque.clone is shallow: a new deque holding the same element references.
		this.items = toCopy.items.clone();
	}
		
	public void add(T item) {
		// Appends at the tail; ArrayDeque rejects null with NullPointerException.
		items.add(item);
	}
	
	public void remove(T item) {
		// Removes only the first occurrence found by equals, and does nothing if the item is
		// absent.
		items.remove(item);
	}
	
	/**
	 * Throws NoSuchElementException on an empty deque rather than returning null, and takeLast
	 * does the same.
	 */
	public T takeFirst() {
		return items.removeFirst();
	}
	
	public T takeLast() {
		return items.removeLast();
	}
	
	public <Y extends T> void removeAllOfType(Class<Y> clazz) {
		for (Iterator<T> iter = items.iterator(); iter.hasNext(); ) {
			// Matches the exact class only, so if clazz is A, an item of a subclass B of A is
			// kept.
			if (iter.next().getClass().equals(clazz)) {
				iter.remove();
			}
		}
	}
	
	public boolean contains(Object item) {
		return items.contains(item);
	}
	
	public <Y extends T> boolean containsType(Class<Y> type) {
		for (DequeItem item : items) {
			if (item.getClass().equals(type)) {
				return true;
			}
		}
		
		return false;
	}
	
	public int size() {
		return items.size();
	}
	
	public boolean isEmpty() {
		return items.isEmpty();
	}
	
	public void clear() {
		items.clear();
	}
	
	@SuppressWarnings("unchecked")
	public <Y> Y findOfType(Class<Y> type) {
		for (DequeItem item : items) {
			if (item.getClass().equals(type)) {
				return (Y)item;
			}
		}
		
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public <Y> Y findLastOfType(Class<Y> type) {
		// Searches from the tail, so with two matches it returns the one added later.
		for (Iterator<T> iter = items.descendingIterator(); iter.hasNext(); ) {
			DequeItem entry = iter.next();
			if (entry.getClass().equals(type)) {
				return (Y)entry;
			}
		}
		return null;
	}
	
	public ItemDeque<T> copy() {
		return new ItemDeque<>(this);
	}
	
	/**
	 * Returns copy instead of calling Object.clone, so subclasses override both to keep their own
	 * type.
	 */
	@Override
	public Object clone() {
		return copy();
	}
	
}
