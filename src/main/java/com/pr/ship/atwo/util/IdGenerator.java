package com.pr.ship.atwo.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids for output file names: the current time in ms, raised past the last id so that calls in the
 * same millisecond still differ.
 */
public final class IdGenerator {

    private static final AtomicLong LAST = new AtomicLong();

    private IdGenerator() {
    }

    public static long nextId() {
        return LAST.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
    }
}
