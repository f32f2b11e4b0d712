package com.WellaVik.mVaccine.b2b2c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.WellaVik.mVaccine.service.IsolServiceProxy;

/** Interface of the isolated-process service that looks for Magisk (AIDL-style, written out). */
public interface IMvcIsolService extends IInterface {
    String DESCRIPTOR = "com.WellaVik.mVaccine.b2b2c.IMvcIsolService";

    boolean isMagiskPresent() throws RemoteException;

    abstract class Stub extends Binder implements IMvcIsolService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMvcIsolService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMvcIsolService) {
                return (IMvcIsolService) local;
            }
            return new IsolServiceProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                boolean present = isMagiskPresent();
                reply.writeNoException();
                reply.writeInt(present ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
