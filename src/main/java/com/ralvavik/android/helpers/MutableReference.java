package com.ralvavik.android.helpers;

import android.util.Pair;

import java.lang.ref.WeakReference;

/**
 * Holds a value and notifies a listener whenever the value changes.
 */
public class MutableReference<V> {
    public V value;

    /**
     * The listener gets called when the value of the reference changes.
     * Specifically, the old value and the new value of the reference are passed
     * as a pair and the listener can do whatever it wants with them.
     */
    public WeakReference<Async.Block<Pair<V, V>>> listener;

    /**
     * No listener exists yet, so the initial value notifies nobody and the old value is null.
     */
    public MutableReference(V initialValue) {
        super();
        setValue(initialValue);
    }

    /**
     * Notifies on every call, even when the new value equals the old one. Nothing fires if no
     * listener was set or it has been collected.
     */
    public void setValue(V value) {
        V lastValue = this.value;
        this.value = value;
        if (listener != null) {
            Async.Block<Pair<V, V>> listenerBlock = listener.get();
            if (listenerBlock != null) {
                listenerBlock.call(new Pair<V, V>(lastValue, value));
            }
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the block strongly or notifications
     * stop silently.
     */
    public void setListener(Async.Block<Pair<V, V>> block) {
        this.listener = new WeakReference<Async.Block<Pair<V, V>>>(block);
    }
}
