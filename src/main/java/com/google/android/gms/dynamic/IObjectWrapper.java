package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface keyed by its descriptor string; the same string is used in attachInterface, in
 * the lookup in asInterface and in the descriptor reply, so all three must change together.
 */
public interface IObjectWrapper extends IInterface {

    public static abstract class Stub extends Binder implements IObjectWrapper {
        public Stub() {
            // Registering the descriptor makes queryLocalInterface on this binder return this
            // object inside the same process.
            attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * Returns null for a null binder. Otherwise it returns the local object when it lives in
         * this process and implements IObjectWrapper, and wraps the binder in a proxy when it does
         * not.
         */
        public static IObjectWrapper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            // A local interface of another type is also wrapped in a proxy, so the cast below only
            // runs on an IObjectWrapper.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IObjectWrapper)) {
                return new Proxy(obj);
            }
            return (IObjectWrapper) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own binder.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // interface descriptor request
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query with the same string registered in
                    // the constructor.
                    reply.writeString("com.google.android.gms.dynamic.IObjectWrapper");
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        // Proxy around a remote binder
        private static class Proxy implements IObjectWrapper {
            /**
             * Holds the remote binder that asBinder hands back.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
