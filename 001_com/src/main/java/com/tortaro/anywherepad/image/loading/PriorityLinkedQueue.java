/*
 * Holds one priority element in priorityItem ahead of a LinkedBlockingQueue, so normal elements
 * still come out oldest first. Example: offer A, offer B, then offer priority P; three polls
 * return P, A, B. Reads take and clear the slot first, then poll the queue head. Blocking reads
 * wait on this class's notEmpty condition, which is signalled by add, offer and put.
 */
package com.tortaro.anywherepad.image.loading;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PriorityLinkedQueue<E> extends LinkedBlockingQueue<E> {
    /**
     * Generated Serial Version ID
     */
    private static final long serialVersionUID = 8753720640563267148L;
    /**
     * Guards the slot and notEmpty. It is separate from LinkedBlockingQueue's internal locks,
     * which super calls take on their own.
     */
    final ReentrantLock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();
    protected E priorityItem = null;

    public PriorityLinkedQueue() {
        super();
    }

    public PriorityLinkedQueue(int capacity) {
        super(capacity);
    }

    private E pollPriority() {
        if (priorityItem != null) {
            E item = priorityItem;
            priorityItem = null;
            return item;
        } 
        // Non-blocking read of the queue head. It returns null when the queue is empty, which
        // sends take and the timed poll into their wait loops.
        return super.poll();
    }

    @Override
    public E poll() {
        lock.lock();
        try {
            return pollPriority();
        } finally {
            lock.unlock();
        }
    }
    
    @Override
    public E peek() {
        lock.lock();
        try {
            if (priorityItem != null) {
                return priorityItem;
            }
            return super.peek();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E take() throws InterruptedException {
        lock.lock();
        try {
            E e;
            // Waits on this class's condition rather than the queue's own, so it wakes only on
            // signals from this class's insert methods and then polls again.
            while ((e = pollPriority()) == null) {
                notEmpty.await();
            }
            return e;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E poll(long timeout, TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        lock.lockInterruptibly();
        try {
            E x;
            while ( (x = pollPriority()) == null) {
                if (nanos <= 0)
                    return null;
                nanos = notEmpty.awaitNanos(nanos);
            }
            return x;
        } finally {

            lock.unlock();
        }
    }

    @Override
    public boolean add(E e) {
        lock.lock();
        try {
            if (isPriority(e)) {
                priorityItem = e;
                return true;
            } else {
                // super.add is AbstractQueue.add, which calls this class's offer again. The lock
                // is reentrant, so the nested call does not block. If the queue is full, add
                // throws IllegalStateException.
                return super.add(e);
            }
        } finally {
            notEmpty.signal();
            lock.unlock();
        }
    }

    @Override
    public boolean offer(E e) {
        lock.lock();
        try {
            if (isPriority(e)) {
                priorityItem = e;
                return true;
            } else {
                return super.offer(e);
            }
        } finally {
            notEmpty.signal();
            lock.unlock();
        }
    }

    @Override
    public void put(E e) throws InterruptedException {
        // The priority check runs before any locking, so a normal element can block in super.put
        // while consumers still hold and release the lock.
        boolean priority = isPriority(e);
        if (!priority) {
            // Block for space without holding the lock, so consumers can still take.
            super.put(e);
        }
        lock.lock();
        try {
            if (priority) {
                priorityItem = e;
            }
        } finally {
            // For a normal element the signal comes only after super.put has stored it, so a woken
            // taker finds it on its next poll.
            notEmpty.signal();
            lock.unlock();
        }
    }
    
    @Override
    public int size() {
        // A filled slot counts as one extra element.
        return super.size() + (priorityItem == null ? 0 : 1);
    }

    @SuppressWarnings("unchecked")
    protected boolean isPriority(E e) {
        if (e instanceof Prioritized) {
            return ((Prioritized) e).isPriority();
        }
        return false;
    }
}
