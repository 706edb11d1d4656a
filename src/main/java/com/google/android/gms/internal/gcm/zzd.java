/*
 * Wraps an IBinder with its interface descriptor string; d starts each outgoing Parcel by writing
 * that descriptor as the interface token.
 */
package com.google.android.gms.internal.gcm;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class zzd implements IInterface {
    public final IBinder a;
    public final String b;

    public zzd(IBinder iBinder, String descriptor) {
        this.a = iBinder;
        this.b = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.a;
    }

    public final Parcel d() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.b);
        return obtain;
    }
}
