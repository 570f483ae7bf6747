package com.veltevan.qutouba.base.util;

import java.util.ArrayDeque;

/**
 * Reuses released byte buffers; a buffer handed out is at least the size asked for.
 */
public final class BufferPool {

    private static final int MAX_POOLED = 8;

    private static final ArrayDeque<byte[]> pool = new ArrayDeque<>();

    public static synchronized byte[] acquire(int size) {
        // First fit, so the buffer returned may be longer than size and callers must use the read
        // count, not length.
        for (byte[] buffer : pool) {
            if (buffer.length >= size) {
                // Removing inside the loop works only because the method returns right after.
                pool.remove(buffer);
                return buffer;
            }
        }
        return new byte[size];
    }

    public static synchronized void release(byte[] buffer) {
        // A null buffer is ignored, and once MAX_POOLED buffers are held a released one is simply
        // dropped.
        if (buffer != null && pool.size() < MAX_POOLED) {
            pool.push(buffer);
        }
    }
}
