/*
 * Works like the two-half priority deque, but holds at most one priority element, in priorityItem.
 * Every read returns that slot first and then the newest base element through pollLast. This
 * class's lock guards the slot and the notEmpty condition. take and the timed poll wait on that
 * condition, and add, offer and put signal it.
 */
package com.tortaro.anywherepad.image.loading;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PriorityLinkedDeque<E> extends DropOldestDeque<E> {
    /**
     * This field shadows DropOldestDeque's field of the same name. super.offer and super.put take
     * that inherited lock while this one is held.
     */
    final ReentrantLock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();
    protected E priorityItem = null;

    public PriorityLinkedDeque() {
        super();
    }

    public PriorityLinkedDeque(int capacity) {
        super(capacity);
    }

    private E pollPriority() {
        if (priorityItem != null) {
            E item = priorityItem;
            priorityItem = null;
            return item;
        } 
        return pollLast();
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
            return peekLast();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E take() throws InterruptedException {
        lock.lock();
        try {
            E e;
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
                // The slot is overwritten, not queued. For example, add P1 and then P2 before any
                // read: the next poll returns P2, and P1 is no longer held anywhere.
                priorityItem = e;
                return true;
            } else {
                // The inherited add goes through addLast and throws IllegalStateException when the
                // deque is full; it does not evict the oldest element.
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
        lock.lock();
        try {
            if (isPriority(e)) {
                priorityItem = e;
            } else {
                super.put(e);
            }
        } finally {
            notEmpty.signal();
            lock.unlock();
        }
    }
    
    @Override
    public int size() {
        // A filled slot counts as one element on top of the base deque's size.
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
