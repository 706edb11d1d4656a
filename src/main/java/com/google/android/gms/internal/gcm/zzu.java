/*
 * Records suppressed throwables per target in zzs, whose map a is keyed by zzt objects and whose
 * reference queue b reports keys to purge; each call first drains that queue, then appends to the
 * target's list. Self suppression and a null suppressed throwable are rejected with exceptions.
 */
package com.google.android.gms.internal.gcm;

import java.lang.ref.Reference;
import java.util.List;
import java.util.Vector;

public final class zzu extends zzr {
    public final zzs a = new zzs();

    @Override
    public final void a(Throwable target, Throwable suppressed) {
        // Identity comparison: only the very same object counts as self suppression.
        if (suppressed == target) {
            throw new IllegalArgumentException("Self suppression is not allowed.", suppressed);
        } else if (suppressed != null) {
            zzs map = this.a;
            // drop entries whose throwables have been garbage collected
            for (Reference reference = map.b.poll(); reference != null; reference = map.b.poll()) {
                map.a.remove(reference);
            }
            // The lookup key is built without the queue; only the key actually stored, at the
            // putIfAbsent below, gets map.b.
            List<Throwable> list = map.a.get(new zzt(target, null));
            if (list == null) {
                list = new Vector<>(2);
                // If another thread stored a list between the get and this put, its list wins and
                // is used, so neither thread's throwable is lost.
                List<Throwable> existing = map.a.putIfAbsent(new zzt(target, map.b), list);
                if (existing != null) {
                    list = existing;
                }
            }
            // Vector synchronizes each add, so concurrent adds to one target's list do not
            // interleave.
            list.add(suppressed);
        } else {
            throw new NullPointerException("The suppressed exception cannot be null.");
        }
    }
}
