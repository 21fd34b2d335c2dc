package com.android.sns.sdk;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the request sequence number.
 */
public final class RequestBuilder {

    /**
     * Atomic, so a reset made on one thread is seen by every other thread.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private RequestBuilder() {
    }

    /**
     * Starts the sequence again from 0.
     */
    public static void resetSequence() {
        SEQUENCE.set(0);
    }
}
