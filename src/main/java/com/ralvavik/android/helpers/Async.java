package com.ralvavik.android.helpers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread and posts results back to it. Background work runs on one worker
 * thread, so tasks run one at a time in the order they were submitted; results posted through
 * handler arrive on the main thread in the same order.
 */
public class Async {

    /** Handler of the main looper: whatever is posted here runs on the UI thread. */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    // A daemon thread, so a waiting worker never keeps the process alive.
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Async");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * A callback that receives one value, e.g. a clicked link or a changed reference.
     */
    public interface Block<T> {
        void call(T value);
    }

    /**
     * Queues the runnable on the background worker and returns at once.
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Same as execute: the work runs on the background worker, and any UI change it makes must be
     * posted through handler.
     */
    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }
}
