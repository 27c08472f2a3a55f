/*
 * Defines a Binder interface to a remote service with three queries, getOaid, getVaid and
 * isSupported, plus App variants that each take one String argument. DeviceIdStub.asInterface
 * turns an IBinder into this interface: it returns the local object when the binder is in the same
 * process and a DeviceIdProxy otherwise. The proxy and the stub's onTransact share one wire
 * format. Each call carries the interface token, and the methods map to transaction codes 1 to 6
 * in declaration order, with the String argument for codes 4 to 6. Each reply has a no-exception
 * header followed by a string or an int that encodes a boolean. Both sides must keep these codes
 * and the descriptor string in step.
 */
package com.syteza.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdInterface extends IInterface {
    String getOaid() throws RemoteException;

    String getVaid() throws RemoteException;

    boolean isSupported() throws RemoteException;

    String getAppOaid(String str) throws RemoteException;

    String getAppVaid(String str) throws RemoteException;

    boolean isAppSupported(String str) throws RemoteException;

    /**
     * Service-side base class. A subclass implements the six methods, and onTransact decodes
     * incoming transactions into calls to them.
     */
    public static abstract class DeviceIdStub extends Binder implements DeviceIdInterface {

        public static DeviceIdInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface returns an object only for a binder in this process that was
            // registered under this descriptor. In that case calls go straight to the object
            // without parceling.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.syteza.deviceidservice.IDeviceidInterface");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof DeviceIdInterface)) {
                return new DeviceIdProxy(iBinder);
            }
            return (DeviceIdInterface) queryLocalInterface;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This string must match the token the proxy writes. If it doesn't, enforceInterface
            // throws a SecurityException and the call fails.
            String descriptor = "com.syteza.deviceidservice.IDeviceidInterface";
            // INTERFACE_TRANSACTION is the framework's request for the descriptor, answered by
            // writing the descriptor string below.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // Booleans travel as int 1 or 0, matching the proxy's check readInt() != 0.
                boolean isSupported = false;
                switch (code) {
                    case 1:
                        data.enforceInterface(descriptor);
                        String oaid = getOaid();
                        reply.writeNoException();
                        reply.writeString(oaid);
                        return true;
                    case 2:
                        data.enforceInterface(descriptor);
                        String vaid = getVaid();
                        reply.writeNoException();
                        reply.writeString(vaid);
                        return true;
                    case 3:
                        data.enforceInterface(descriptor);
                        // For example, when isSupported() returns true, 1 is written and the proxy
                        // returns true.
                        if (isSupported()) {
                            isSupported = true;
                        }
                        reply.writeNoException();
                        reply.writeInt(isSupported ? 1 : 0);
                        return true;
                    case 4:
                        data.enforceInterface(descriptor);
                        // The argument is read right after the token check, in the same order that
                        // the proxy writes it.
                        String appOaid = getAppOaid(data.readString());
                        reply.writeNoException();
                        reply.writeString(appOaid);
                        return true;
                    case 5:
                        data.enforceInterface(descriptor);
                        String appVaid = getAppVaid(data.readString());
                        reply.writeNoException();
                        reply.writeString(appVaid);
                        return true;
                    case 6:
                        data.enforceInterface(descriptor);
                        if (isAppSupported(data.readString())) {
                            isSupported = true;
                        }
                        reply.writeNoException();
                        reply.writeInt(isSupported ? 1 : 0);
                        return true;
                }
                // Codes outside 1 to 6 fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString(descriptor);
            return true;
        }

        public static class DeviceIdProxy implements DeviceIdInterface {
            /**
             * The remote binder that every call goes through. asBinder returns it, so the proxy
             * can be handed on as a binder.
             */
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
                // Each call takes two pooled parcels and recycles both in finally. This also
                // happens when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.syteza.deviceidservice.IDeviceidInterface");
                    // Flags 0 makes the call synchronous, so it blocks until the service writes
                    // its reply.
                    this.remote.transact(1, data, reply, 0);
                    // If the service side reported an exception, readException rethrows it here
                    // before any result is read. After writeNoException it returns normally.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getVaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.syteza.deviceidservice.IDeviceidInterface");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.syteza.deviceidservice.IDeviceidInterface");
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    // A reply of 0 becomes false and any other int becomes true. For example, 1
                    // becomes true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAppOaid(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.syteza.deviceidservice.IDeviceidInterface");
                    // The argument goes after the token, which is the order the stub's case 4
                    // reads it in.
                    data.writeString(str);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAppVaid(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.syteza.deviceidservice.IDeviceidInterface");
                    data.writeString(str);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAppSupported(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.syteza.deviceidservice.IDeviceidInterface");
                    data.writeString(str);
                    // Code 6 pairs with case 6 in onTransact, which reads the String and answers
                    // with 1 or 0.
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
