/*
 * Runs a subclass's run() on a new one-thread executor and blocks the caller until completionLatch
 * is counted down, which turns background work into a synchronous call.
 */
package com.ralbetec.jalnoren.android.sharjah.context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BlockingTask implements Runnable {
    protected CountDownLatch completionLatch = null;

    public BlockingTask() {
    }

    public void runAndWait() {
        this.completionLatch = new CountDownLatch(1);
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(this);
        // Its thread ends once this task has run.
        executor.shutdown();

        try {
            // run() must count the latch down, or this waits until the calling thread is
            // interrupted; the interrupt flag is then set again and the method returns.
            this.completionLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        this.completionLatch = null;
    }
}
