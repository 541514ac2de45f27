/*
 * Bounded LinkedList of numbers: add appends and drops the oldest values while size exceeds limit,
 * and getAverage averages what remains.
 */
package com.baijiayun.livecore.utils;

import java.util.LinkedList;

/**
 * A queue that keeps only the last {@code limit} values (older ones drop out), with their average.
 */
public class LimitedQueue<E extends Number> extends LinkedList<E> {

    private final int limit;

    public LimitedQueue(int limit) {
        // A limit below 1 is raised to 1.
        this.limit = Math.max(1, limit);
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        while (size() > limit) {
            removeFirst();
        }
        return added;
    }

    public double getAverage() {
        // An empty queue averages 0. With limit 3, adding 1, 2, 3, 4 keeps 2, 3, 4, whose average
        // is 3.
        if (isEmpty()) return 0;
        double sum = 0;
        for (E e : this) {
            sum += e.doubleValue();
        }
        return sum / size();
    }
}
