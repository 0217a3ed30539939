/*
 * Defines the one-method result callback as a Binder interface implemented directly. The receiving
 * side extends CallbackStub and implements onResult, and toInterface turns a received IBinder into
 * either that same object or a Proxy that forwards the call. Proxy.onResult and onTransact share
 * one wire format under FIRST_CALL_TRANSACTION: the interface token, an int flag (1 if a Bundle
 * follows, 0 for null), then the Bundle.
 */
package com.chinaums.mpos;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 插件把交易结果交还调用方的回调（Binder接口）
 */
public interface MposCallback extends IInterface {

    void onResult(Bundle result) throws RemoteException;

    /**
     * 调用方实现的一端；toInterface把收到的Binder转成回调
     */
    public abstract static class CallbackStub extends Binder implements MposCallback {

        /**
         * Must be identical on both sides: writeInterfaceToken and enforceInterface compare it,
         * and queryLocalInterface finds the stub by it.
         */
        private static final String DESCRIPTOR = "com.chinaums.mpos.MposCallback";

        public CallbackStub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface returns it within the
            // same process.
            attachInterface(this, DESCRIPTOR);
        }

        /** 同进程直接取回实现，跨进程时经代理转发 */
        public static MposCallback toInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof MposCallback) {
                return (MposCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                // Reads in the order Proxy.onResult writes; a flag of 0 yields a null Bundle.
                onResult(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            // Any other code goes to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements MposCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes the call synchronous; readException then rethrows on this side
                    // any exception reported in the reply.
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
