package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface zzd extends IInterface {

    public static abstract class zza extends Binder implements zzd {
        public zza() {
            attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * Returns null for a null binder. Otherwise it returns the local object when it lives in
         * this process and implements zzd, and wraps the binder in a proxy when it does not.
         */
        public static zzd zzau(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            // A local interface of another type is also wrapped in a proxy, so the cast below only
            // runs on a zzd.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof zzd)) {
                return new zza_2(obj);
            }
            return (zzd) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // interface descriptor request
                case 1598968902:
                    reply.writeString("com.google.android.gms.dynamic.IObjectWrapper");
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        // Proxy around a remote binder
        private static class zza_2 implements zzd {
            private IBinder a;

            zza_2(IBinder a) {
                this.a = a;
            }

            @Override
            public IBinder asBinder() {
                return a;
            }
        }
    }
}
