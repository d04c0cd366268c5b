/*
 * Last-in-first-out view: add pushes at the tail and pop takes from the tail, so the most recent
 * item comes out first; copies stay StackDeque.
 */
package com.tortaro.deque;

/**
 * <p>Provides stack specific operation on an ItemDeque.</p>
 */
public class StackDeque<T extends DequeItem> extends ItemDeque<T> {
	
	public StackDeque() {
		super();
	}
	
	protected StackDeque(StackDeque<T> toCopy) {
		super(toCopy);
	}
	
	/**
	 * Throws NoSuchElementException when the stack is empty.
	 */
	public T pop() {
		return super.takeLast();
	}
	
	public StackDeque<T> copyAsStack() {
		return new StackDeque<>(this);
	}
	
	@Override
	public ItemDeque copy() {
		return copyAsStack();
	}
	
	@Override
	public Object clone() {
		return copyAsStack();
	}
}
