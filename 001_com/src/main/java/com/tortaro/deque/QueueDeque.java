/*
 * First-in-first-out view: add appends at the tail and poll takes from the head. removeOfType
 * pulls out the first item of an exact class, and copies stay QueueDeque.
 */
package com.tortaro.deque;

/**
 * <p>Provides queue specific operation on an ItemDeque.</p>
 */
public class QueueDeque<T extends DequeItem> extends ItemDeque<T> {
	
	public QueueDeque() {
		super();
	}
	
	protected QueueDeque(QueueDeque<T> toCopy) {
		super(toCopy);
	}
	
	/**
	 * Unlike Queue.poll, this throws NoSuchElementException when empty instead of returning null.
	 */
	public T poll() {
		return super.takeFirst();
	}
	
	@SuppressWarnings("unchecked")
	public <Y extends T> Y removeOfType(Class<Y> type) {
		Y found = (Y)super.findOfType(type);
		// When nothing matches, found is null, ArrayDeque.remove(null) returns false, and the
		// method returns null.
		items.remove(found);
		
		return found;
	}
	
	public QueueDeque<T> copyAsQueue() {
		return new QueueDeque<>(this);
	}
	
	@Override
	public ItemDeque copy() {
		return copyAsQueue();
	}
	
	@Override
	public Object clone() {
		return copyAsQueue();
	}
	
}
