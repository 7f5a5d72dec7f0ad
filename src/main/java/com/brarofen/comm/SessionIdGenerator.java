/*
 * Hands out TCP session ids 1, 2, 3 and so on from one static atomic counter, unique across
 * threads until the int wraps.
 */
package com.brarofen.comm;

import java.util.concurrent.atomic.AtomicInteger;

public class SessionIdGenerator {
    private static final AtomicInteger tcpSessionId = new AtomicInteger(0);

    public static int nextTCPSessionId() {
        return tcpSessionId.incrementAndGet();
    }
}
