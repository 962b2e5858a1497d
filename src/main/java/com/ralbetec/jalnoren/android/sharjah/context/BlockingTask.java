package com.ralbetec.jalnoren.android.sharjah.context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Subclasses must count down completionLatch when run finishes. Otherwise runAndWait blocks
 * forever.
 */
public abstract class BlockingTask implements Runnable {
    protected CountDownLatch completionLatch = null;

    public BlockingTask() {
    }

    public void runAndWait() {
        this.completionLatch = new CountDownLatch(1);
        Executors.newFixedThreadPool(1).execute(this);

        try {
            this.completionLatch.await();
        } catch (InterruptedException e) {
        }

        // The latch is cleared whether the wait ended normally or by interruption.
        this.completionLatch = null;
    }
}
