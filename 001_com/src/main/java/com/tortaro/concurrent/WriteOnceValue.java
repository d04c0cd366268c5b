package com.tortaro.concurrent;

/**
 * Holds one value that may be assigned exactly once; readers can block in awaitValue until the
 * assignment happens.
 */
public class WriteOnceValue<T> {
	
	private final Object lock = new Object();
	
	private volatile boolean assigned;
	private volatile T value = null;
	
	public WriteOnceValue() {
		assigned = false;
	}
	public void assign(T v) {
		// This first check skips locking once a value is set. The second check under the lock
		// stops two racing callers from both assigning.
		checkNotAssigned();
		synchronized(lock) {
			checkNotAssigned();
			this.value = v;
			// The value is written before the volatile flag, so a reader that sees assigned as
			// true also sees the value.
			this.assigned = true;
			lock.notifyAll();
		}
	}
	
	/**
	 * Waits until this instance has been assigned, then return 
	 * the assigned value.
	 * 
	 * @return the assigned value
	 * @throws InterruptedException if the current thread is interrupted while
	 * waiting for the assignment.
	 */
	public T awaitValue() throws InterruptedException {
		// Completion is marked by the flag, not the value, so assigning null is a valid outcome
		// that still releases waiters.
		synchronized(lock) {
			while (!this.assigned) {
				lock.wait();
			}
		}
		return this.value;
	}
	
	public boolean isAssigned() {
		return this.assigned;
	}
	
	private void checkNotAssigned() {
		if (assigned) {
			throw new AlreadySetException();
		}
	}
}
