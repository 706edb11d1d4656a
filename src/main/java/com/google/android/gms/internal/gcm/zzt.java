package com.google.android.gms.internal.gcm;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A weak key that matches by the identity of its throwable, so two keys for the same throwable are
 * equal. A key made without a queue serves lookups only.
 */
public final class zzt extends WeakReference<Throwable> {
    private final int a;

    public zzt(Throwable throwable, ReferenceQueue<Throwable> queue) {
        super(throwable, queue);
        if (throwable == null) {
            throw new NullPointerException("The referent cannot be null");
        }
        this.a = System.identityHashCode(throwable);
    }

    @Override
    public final int hashCode() {
        return this.a;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        if (this == other) {
            return true;
        }
        zzt key = (zzt) other;
        return this.a == key.a && get() == key.get();
    }
}
