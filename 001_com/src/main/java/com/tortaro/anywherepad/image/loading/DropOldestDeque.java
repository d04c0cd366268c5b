/*
 * Makes LinkedBlockingDeque serve its tail: every retrieval method reads the last element. offer
 * and put evict the head before appending when the deque is full. Example: with capacity 2,
 * putting A, B and C drops A, and two polls return C and then B.
 */
package com.tortaro.anywherepad.image.loading;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Deque that hands out the newest element first. If the deque is full, the oldest element gets dropped to add the new one.
 */
public class DropOldestDeque<E> extends LinkedBlockingDeque<E> {
    /**
     * Serializes the full-check, eviction and append in offer and put against each other. It is
     * separate from the deque's internal lock.
     */
    final ReentrantLock lock = new ReentrantLock();

    public DropOldestDeque() {
        super();
    }

    public DropOldestDeque(int capacity) {
        super(capacity);
    }

    @Override
    public E poll() {
        return pollLast();
    }

    @Override
    public E peek() {
        return peekLast();
    }

    @Override
    public E take() throws InterruptedException {
        return takeLast();
    }

    @Override
    public E poll(long timeout, TimeUnit unit) throws InterruptedException {
        return pollLast(timeout, unit);
    }

    @Override
    public boolean offer(E e) {
        lock.lock();
        try {
            // When the deque is full, the head (the oldest element) is removed so that offerLast
            // can succeed.
            if (remainingCapacity() == 0) {
                pollFirst();
            }

            return offerLast(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void put(E e) throws InterruptedException {
        lock.lock();
        try {
            if (remainingCapacity() == 0) {
                pollFirst();
            }

            putLast(e);
        } finally {
            lock.unlock();
        }
    }
}
