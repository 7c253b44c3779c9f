/*
 * Client-side helpers for a binder interface: a subclass gets a parcel from obtainParcel that
 * already carries the interface token, writes its arguments, then passes it to transact for a call
 * that waits for a reply or to sendOneway for a call that does not. Both send methods recycle the
 * parcel they are given, so a caller must not reuse it afterwards.
 */
package aidl;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BaseProxy implements android.os.IInterface {
  private final android.os.IBinder binder;
  private final java.lang.String descriptor;

  protected BaseProxy(android.os.IBinder binder, java.lang.String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public final android.os.IBinder asBinder() {
    return binder;
  }

  protected final android.os.Parcel obtainParcel() {
    final Parcel parcel = android.os.Parcel.obtain();
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }

  protected final void transact(int transactionCode, Parcel parcel) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      binder.transact(transactionCode, parcel, reply, 0);
      // readException throws any exception the remote side wrote into the reply, and the finally
      // block still recycles both parcels.
      reply.readException();

    } finally {
      parcel.recycle();
      reply.recycle();
    }
  }

  protected final void sendOneway(int transactionCode, Parcel parcel) {
    try {
      binder.transact(transactionCode, parcel, null, Binder.FLAG_ONEWAY);

    } catch (RemoteException e) {
      // Rethrown unchecked, the caller does not declare it
      throw sneakyThrow(e);

    } finally {
      parcel.recycle();
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
