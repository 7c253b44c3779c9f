/*
 * Server-side base that registers itself under a descriptor and routes incoming calls. Codes above
 * LAST_CALL_TRANSACTION go first to Binder's built-in handling, user codes must carry the matching
 * interface token, and anything not yet handled reaches the subclass's handleTransaction.
 */
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BaseStub extends Binder implements IInterface {

  protected BaseStub(String descriptor) {
    attachInterface(this, descriptor);
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      // enforceInterface throws when the caller's token differs, so a mismatched call never
      // reaches handleTransaction.
      data.enforceInterface(getInterfaceDescriptor());
    }

    return handleTransaction(code, data, reply, flags);
  }

  protected abstract boolean handleTransaction(int code, Parcel data, Parcel reply, int flags);
}
