/*
 * Carries six synchronous calls from a client to the service over Android binder, and each call is
 * answered with a boolean or a string. The service subclasses Stub and implements the calls. A
 * client passes the IBinder it receives to asInterface, which returns the Stub itself in the same
 * process and a Proxy in any other. Proxy writes the interface token and an optional int,
 * transacts, and reads the reply. Stub's onTransact checks the token, dispatches by code and
 * writes the result back. Both sides must use the same codes and the same order of reads and
 * writes.
 */
package com.cs.bd.luckydog.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface between LuckyDogSdk (app process) and LuckyDogService, written by hand in the
 * shape the aidl tool gives. Within one process asInterface returns the Stub itself.
 */
public interface InterBinder extends IInterface {

    boolean isSetup() throws RemoteException;

    boolean isReady() throws RemoteException;

    String getCreditsSync() throws RemoteException;

    String getSlotPossibilitySync(int scene) throws RemoteException;

    String launchEventSync(int eventSequence) throws RemoteException;

    String getCurrencySync() throws RemoteException;

    abstract class Stub extends Binder implements InterBinder {
        private static final String DESCRIPTOR = "com.cs.bd.luckydog.core.service.InterBinder";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION. onTransact treats isSetup's code as
         * the lowest and getCurrencySync's as the highest, so a new call needs a higher code and a
         * wider range check.
         */
        static final int TRANSACTION_isSetup = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getCreditsSync = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getSlotPossibilitySync = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_launchEventSync = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getCurrencySync = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // hands it back without marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static InterBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof InterBinder) {
                return (InterBinder) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query carries no interface token, so it is answered
            // before enforceInterface runs.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_isSetup || code > TRANSACTION_getCurrencySync) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checks the token the proxy wrote first; a caller with another descriptor gets a
            // SecurityException.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_isSetup: {
                    boolean result = isSetup();
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0, and the proxy takes any nonzero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isReady: {
                    boolean result = isReady();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getCreditsSync: {
                    String result = getCreditsSync();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getSlotPossibilitySync: {
                    // The int argument follows the token, which is the order the proxy writes them
                    // in.
                    String result = getSlotPossibilitySync(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_launchEventSync: {
                    String result = launchEventSync(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // Only getCurrencySync reaches here: codes outside the range were already handed
                // to Binder, and every other code inside it has its own case.
                default: {
                    String result = getCurrencySync();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
        }

        private static class Proxy implements InterBinder {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends one call; a null arg means the call takes none. The caller recycles the reply.
             */
            private Parcel call(int code, Integer arg) throws RemoteException {
                // The request parcel is recycled in every case. The reply goes to the caller on
                // success and is recycled here only when the call fails.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeInt(arg);
                    }
                    // Flags 0 makes the call synchronous, so it blocks until the service has
                    // written its reply.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows here any exception the service side reported in the reply; a reply
                    // written after writeNoException passes.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private boolean callBoolean(int code) throws RemoteException {
                Parcel reply = call(code, null);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            private String callString(int code, Integer arg) throws RemoteException {
                Parcel reply = call(code, arg);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isSetup() throws RemoteException {
                return callBoolean(TRANSACTION_isSetup);
            }

            @Override
            public boolean isReady() throws RemoteException {
                return callBoolean(TRANSACTION_isReady);
            }

            @Override
            public String getCreditsSync() throws RemoteException {
                return callString(TRANSACTION_getCreditsSync, null);
            }

            @Override
            public String getSlotPossibilitySync(int scene) throws RemoteException {
                // The scene is boxed into the Integer argument, so it is written after the token.
                return callString(TRANSACTION_getSlotPossibilitySync, scene);
            }

            @Override
            public String launchEventSync(int eventSequence) throws RemoteException {
                return callString(TRANSACTION_launchEventSync, eventSequence);
            }

            @Override
            public String getCurrencySync() throws RemoteException {
                return callString(TRANSACTION_getCurrencySync, null);
            }
        }
    }
}
