/*
 * Supplies two executors: one runs tasks one at a time on a single background thread, and the
 * other posts tasks to the Android main thread's message queue.
 */
package com.valrobex.open;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    private final Executor ioExecutor;

    private final Executor mainExecutor;

    public AppExecutors(){
        // Pairs a new single-thread executor with a main-looper executor, so tasks sent to the
        // background executor run in the order they were submitted.
        this(Executors.newSingleThreadExecutor(), new MainThreadExecutor());
    }

    private AppExecutors(Executor ioExecutor, Executor mainExecutor) {
        this.ioExecutor = ioExecutor;
        this.mainExecutor = mainExecutor;
    }

    public Executor getIoExecutor() {
        return ioExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    /**
     * execute only queues the runnable on the main looper and returns at once; the task runs later
     * on the main thread.
     */
    private static class MainThreadExecutor implements Executor{
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }
}
