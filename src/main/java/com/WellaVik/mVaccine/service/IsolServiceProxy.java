/*
 * Client-side Binder proxy for IMvcIsolService that forwards calls to the wrapped IBinder.
 * isMagiskPresent sends only the interface token as FIRST_CALL_TRANSACTION and rethrows any
 * exception written into the reply. It returns true for a nonzero reply int.
 */
package com.WellaVik.mVaccine.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;

public final class IsolServiceProxy implements IMvcIsolService {
  public IBinder mRemote;

  public IsolServiceProxy(IBinder remote) {
    mRemote = remote;
  }
  
  @Override
  public boolean isMagiskPresent() throws RemoteException {
    boolean bool = false;
    Parcel parcel1 = Parcel.obtain();
    Parcel parcel2 = Parcel.obtain();
    try {
      parcel1.writeInterfaceToken(DESCRIPTOR);
      mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, parcel1, parcel2, 0);
      parcel2.readException();
      int i = parcel2.readInt();
      if (i != 0)
        bool = true; 
      return bool;
    } finally {
      // Both parcels are recycled in finally, so pooled parcels return even when transact or
      // readException throws.
      parcel2.recycle();
      parcel1.recycle();
    } 
  }
  
  @Override
  public IBinder asBinder() {
    return mRemote;
  }
  
  public String getInterfaceDescriptor() {
    return DESCRIPTOR;
  }
}
