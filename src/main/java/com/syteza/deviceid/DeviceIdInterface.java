package com.syteza.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface to a device-ID service. Both sides must agree on transaction codes 1 to 6 (in
 * declaration order) and on the exact descriptor string.
 */
public interface DeviceIdInterface extends IInterface {
    String getOaid() throws RemoteException;

    String getVaid() throws RemoteException;

    boolean isSupported() throws RemoteException;

    String getAppOaid(String str) throws RemoteException;

    String getAppVaid(String str) throws RemoteException;

    boolean isAppSupported(String str) throws RemoteException;

    public static abstract class DeviceIdStub extends Binder implements DeviceIdInterface {

        /**
         * A null binder yields null. A same-process object implementing this interface is returned
         * as is; anything else is wrapped in a proxy that marshals each call.
         */
        public static DeviceIdInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.syteza.deviceidservice.IDeviceidInterface");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof DeviceIdInterface)) {
                return new DeviceIdProxy(iBinder);
            }
            return (DeviceIdInterface) queryLocalInterface;
        }


        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            String str = "com.syteza.deviceidservice.IDeviceidInterface";
            // INTERFACE_TRANSACTION is answered with the descriptor alone, without enforcing a
            // token.
            if (i != IBinder.INTERFACE_TRANSACTION) {
                boolean isSupported = false;
                switch (i) {
                    case 1:
                        // Rejects a request whose interface token differs from the descriptor by
                        // throwing SecurityException.
                        parcel.enforceInterface(str);
                        String oaid = getOaid();
                        // The "no exception" marker must precede the result, because the proxy
                        // calls readException() before reading the value.
                        parcel2.writeNoException();
                        parcel2.writeString(oaid);
                        return true;
                    case 2:
                        parcel.enforceInterface(str);
                        String vaid = getVaid();
                        parcel2.writeNoException();
                        parcel2.writeString(vaid);
                        return true;
                    case 3:
                        parcel.enforceInterface(str);
                        if (isSupported()) {
                            isSupported = true;
                        }
                        parcel2.writeNoException();
                        // Booleans travel as int 1 or 0; the proxy treats any nonzero value as
                        // true.
                        parcel2.writeInt(isSupported ? 1 : 0);
                        return true;
                    case 4:
                        parcel.enforceInterface(str);
                        // The string argument is read after the token, in the same order the proxy
                        // writes it.
                        String appOaid = getAppOaid(parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeString(appOaid);
                        return true;
                    case 5:
                        parcel.enforceInterface(str);
                        String appVaid = getAppVaid(parcel.readString());
                        parcel2.writeNoException();
                        parcel2.writeString(appVaid);
                        return true;
                    case 6:
                        parcel.enforceInterface(str);
                        if (isAppSupported(parcel.readString())) {
                            isSupported = true;
                        }
                        parcel2.writeNoException();
                        parcel2.writeInt(isSupported ? 1 : 0);
                        return true;
                }
                // Unknown codes fall back to Binder's default handling.
                return super.onTransact(i, parcel, parcel2, i2);
            }
            parcel2.writeString(str);
            return true;
        }

        /**
         * Client-side stub. Every method writes the token, then any argument, sends a synchronous
         * transaction (flags 0), and waits for the reply.
         */
        public static class DeviceIdProxy implements DeviceIdInterface {
            private IBinder remote;

            public DeviceIdProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.syteza.deviceidservice.IDeviceidInterface");
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Rethrows an exception reported by the service before any result is read.
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getVaid() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                try {
                    obtain.writeInterfaceToken("com.syteza.deviceidservice.IDeviceidInterface");
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                try {
                    obtain.writeInterfaceToken("com.syteza.deviceidservice.IDeviceidInterface");
                    this.remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getAppOaid(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                try {
                    obtain.writeInterfaceToken("com.syteza.deviceidservice.IDeviceidInterface");
                    // The argument goes after the token, matching the read order in onTransact.
                    obtain.writeString(str);
                    this.remote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getAppVaid(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                try {
                    obtain.writeInterfaceToken("com.syteza.deviceidservice.IDeviceidInterface");
                    obtain.writeString(str);
                    this.remote.transact(5, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isAppSupported(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();

                try {
                    obtain.writeInterfaceToken("com.syteza.deviceidservice.IDeviceidInterface");
                    obtain.writeString(str);
                    this.remote.transact(6, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
