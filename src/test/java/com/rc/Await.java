package com.rc;

import static org.junit.Assert.assertTrue;

import android.os.Handler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Waits, in real time, for the SDK's own threads. */
public final class Await {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Until what is queued on the handler now, and what that queues in turn, has run. */
    public static void drained(Handler handler) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        handler.post(() -> handler.post(latch::countDown));
        assertTrue("timed out", latch.await(10, TimeUnit.SECONDS));
    }
}
