package com.syvemex.debug;

import java.util.concurrent.atomic.LongAdder;

/**
 * Running tallies of generation work, kept since class load and never reset. Readers take the
 * difference of two reads to measure one stretch of work.
 */
public final class GenStats {
    /** Flow tiles built, and the nanoseconds spent building them. */
    public static final Timer FLOW = new Timer();

    private GenStats() {}

    /**
     * A count of timed jobs and their summed time. LongAdders, so the worker threads that build
     * tiles at once lose no counts.
     */
    public static final class Timer {
        public final LongAdder count = new LongAdder();
        public final LongAdder ns = new LongAdder();

        /** Counts one job that took the given nanoseconds. */
        public void add(long nanos) {
            count.increment();
            ns.add(nanos);
        }
    }
}
