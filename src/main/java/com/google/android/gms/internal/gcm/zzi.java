/*
 * Builds executors that callers cannot reconfigure afterwards, because each is wrapped by the
 * Executors unconfigurable wrappers.
 */
package com.google.android.gms.internal.gcm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class zzi {
    public zzi(zzh token) {
    }

    public final ExecutorService a(int threads, ThreadFactory threadFactory, int hint) {
        // Core and maximum size are both threads and the queue is unbounded, so extra tasks wait
        // in the queue rather than start more threads; the 60-second keepalive with core timeout
        // lets every idle thread exit.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }

    public final ScheduledExecutorService b(int threads, ThreadFactory threadFactory, int hint) {
        // The scheduled pool always has one thread, made by threadFactory.
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, threadFactory));
    }
}
