package com.tortaro.anywherepad.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Internally, this maintains one PriorityQueue for each Host in {@link #queues}, and a {@link #keys} list to select the next job to execute for a Host.
 * User can specify which host that the job comes from, {@link #enqueue} of a job will look into {@link #queues} for that host, if the key doesn't exist in the
 * {@link #queues} then create a new PriorityQueue for that Host (key). To poll the next job, {@link #selectNext}, firstly the method will look at host key given by
 * {@link #preferredKey} to determine the queue to be polled, this permit user to choose which host's queue to poll from, if this key is not in {@link #queues}, it
 * will look at the head of the {@link #keys} list to determine that job's host queue and then poll that queue.
 * 
 * Note that all the provided {@link #enqueue} default must be {@link Named} object. This is due to the fact that for the first {@link #enqueue} to {@link #queues}, user will always provide the job (object) instead of host (key), hence we need {@link Named} object so that we can distinguish/group similar object.
 * 
 * @param <T> the job type, grouped by its name
 */
public class HostPriorityQueue<T extends Named<T>> implements Queue<T> {

	// keys track which keys are in the queue
	private Queue<String> keys = new LinkedBlockingQueue<>();
	// There is one queue for each key 
	private final Map<String, Queue<T>> queues = new LinkedHashMap<>();
	
	private String preferredKey;

	/**
	 * The queue starts empty, with no preferred key, so selection falls to the head of keys until
	 * setPreferredKey is called.
	 */
	public HostPriorityQueue() {
		super();
	}
	
	/**
	 * A null key or a key with no queued jobs is skipped by selectNext, which then falls back to
	 * the head of keys.
	 */
	public void setPreferredKey(String preferredKey) {
		this.preferredKey = preferredKey;
	}

	@Override
	public int size() {
		// Sums every host queue, so the cost grows with the number of hosts, not just the number
		// of jobs.
		int i = 0;
		
		for (Map.Entry<String, Queue<T>> entry : queues.entrySet()) {
			
			Queue<T> q = entry.getValue();
			if (q != null) {
				i += q.size();
			}
		}
		return i;
	}

	@Override
	public boolean isEmpty() {
		// A key stays in keys only while its queue still holds jobs, because selectFor drops the
		// key once that queue empties.
		return keys.isEmpty();
	}

	public boolean hasKey(String key) {
		return keys.contains(key);
	}

	@Override
	public boolean contains(Object o) {

		// A null argument throws here, at getName, instead of returning false.
		T elem = cast(o);
		Queue<T> q = queues.get(elem.getName());
		if (q != null) {
			return q.contains(elem);
		} else {
			return false;
		}
	}

	@Override
	public boolean remove(Object o) {

		T elem = cast(o);
		Queue<T> q = queues.get(elem.getName());
		boolean b = q != null && q.remove(elem);
		if (b && q.isEmpty()) {
			keys.remove(elem.getName());
		}
		return b;
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		
		throw new RuntimeException("Not implemented");
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean addAll(Collection<? extends T> c) {

		// These checks follow the Collection.addAll contract: a null collection or adding the
		// queue to itself is rejected.
		if (c == null) {
			throw new NullPointerException();
		}

		if (c == this) {
			throw new IllegalArgumentException();
		}

		boolean modified = false;
		for (T e : c) {
			if (enqueue(e)) {
				modified = true;
			}
		}
		return modified;
	}

	@Override
	public void clear() {

		queues.clear();
		keys.clear();
	}

	/**
	 * Returns the removed host queue itself, or null when the key is not queued. That queue's jobs
	 * are then no longer reachable through this queue.
	 */
	public Collection<T> removeAllFor(String key) {
		//if has such key
		if (keys.remove(key)) {
			//remove all
			return queues.remove(key);
		}
		return null;
	}

	/**
	 * Removes and returns the first found in the queue associated with {@link #preferredKey}.  If no item belongs to {@link #preferredKey}, this method will try
	 * to find item for key from top of the {@link #keys} list.  If still can not find an item to poll, this method throws {@link NoSuchElementException}. 
	 */
	public T removeNext() {
		
		// Throws when both the preferred host and the head host have nothing queued, as
		// Queue.remove requires.
		T poll = pollNext();
		
		if (poll != null) {
			return poll;
		}
		throw new NoSuchElementException();
	}

	/**
	 * Return the first found in the queue associated with {@link #preferredKey}.  If no item belongs to {@link #preferredKey} this method will try
	 * to find item for key at top of the {@link #keys} list.  If still can not find an item to peek, this method will return null.
	 */
	public T peekNext() {

		return selectNext(false);
	}

	/**
	 * 
	 * @return the first key in the {@link #keys} list.
	 */
	public String peekKey() {

		return keys.peek();
	}

	public T peekFor(String key) {

		return selectFor(key, false);
	}

	public T pollNext() {
		
		return selectNext(true);
	}

	/**
	 * 
	 * @return the first key in the {@link #keys} list and also clear the {@link #queues} by removing the Queue related with returned key.
	 */
	public String pollKey() {

		// This drops every job for the head key, not just one. On an empty queue it returns null
		// and removing the null key changes nothing.
		String result = keys.poll();
		queues.remove(result);
		return result;
	}

	public T pollFor(String key) {

		return selectFor(key, true);
	}

	private T selectNext(boolean poll) {
		
		T selectFor = selectFor(preferredKey, poll);
		
		if (selectFor == null) {
			
			// The head key is not rotated after a poll. The first-enqueued host is drained fully
			// before the next host is served, unless a preferred key is set.
			selectFor = selectFor(keys.peek(), poll);
		}
		
		return selectFor;
	}

	private T selectFor(String preferredKey, boolean poll) {

		if (preferredKey != null) {
			
			Queue<T> queue = queues.get(preferredKey);
			if (queue != null && !queue.isEmpty()) {
				
				T result = null;
				if (poll) {
					result = queue.poll();
				} else {
					result = queue.peek();
				}
				
				// The key is dropped as soon as its queue empties. This keeps isEmpty and peekKey
				// in step with the jobs that remain.
				if (queue.isEmpty()) {
					keys.remove(result.getName());
				}
				return result;
			}
		}
		return null;
	}

	public T examineNext() {
		
		T peekNext = peekNext();
		if (peekNext != null) {
			
			return peekNext;
		}
		
		throw new NoSuchElementException();
	}

	public boolean enqueue(T t) {
		//register the key if it is new; give up if it cannot be added to the keys list
		if (!keys.contains(t.getName()) && !keys.add(t.getName())) {
			return false;
		}

		String key = t.getName();
		Queue<T> queueToUse = queues.get(key);
		if (queueToUse == null) {
			// A PriorityQueue without a comparator orders by natural ordering. Jobs must be
			// Comparable, or add throws ClassCastException. Within a host, that ordering decides
			// the order, not arrival.
			queueToUse = new PriorityQueue<>();
			queues.put(key, queueToUse);
		}

		return queueToUse.add(t);
	}

	@SuppressWarnings("unchecked")
	private T cast(Object o) {
		return (T) o;
	}

	@Override
	public Iterator<T> iterator() {

		throw new RuntimeException("Not implemented");
	}

	@Override
	public Object[] toArray() {

		throw new RuntimeException("Not implemented");
	}

	@Override
	public <T2> T2[] toArray(T2[] a) {

		throw new RuntimeException("Not implemented");
	}

	public boolean offerItem(T e) {

		throw new RuntimeException("Not implemented");
	}

	@Override
	public boolean removeAll(Collection<?> c) {

		throw new RuntimeException("Not implemented");
	}

	@Override
	public boolean retainAll(Collection<?> c) {

		throw new RuntimeException("Not implemented");
	}

	/**
	 * Remove all other key and associated jobs from {@link #queues} except those provided in c.
	 * @param c A collection of key that should be retained in {@link #keys} and {@link #queues}.
	 * @return always true.
	 */
	public boolean retainKeys(Collection<String> c) {

		// Duplicates in c collapse, and keys absent from this queue are dropped, so no key without
		// jobs is kept.
		Set<String> toRetain = new LinkedHashSet<>(c); //migrate to Set to help calculate
		toRetain.retainAll(keys); //this will only retain key which is contained in both keys and c

		Set<String> toRemove = new LinkedHashSet<>(keys); //migrate to Set to help calculate
		toRemove.removeAll(toRetain); //this will give all key that is in keys and not in c
		
		// Each key is removed before keys is rebuilt, so removeAllFor still finds it in the old
		// keys queue.
		for (String key: toRemove) {
			//remove all jobs for key
			removeAllFor(key);
		}
		
		//rebuild keys in the order given by c
		keys = new LinkedBlockingQueue<>(toRetain);
		
		return true;
	}

	/* Convenience methods for the Queue interface below here. */
	@SuppressWarnings("unchecked")
	@Override
	public T peek() {
		return peekNext();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T element() {
		return examineNext();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T poll() {
		return pollNext();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T remove() {
		return removeNext();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean offer(T e) {
		return offerItem(e);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean add(T e) {
		return enqueue(e);
	}

}
