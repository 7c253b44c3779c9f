package review.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side binder proxy. Every request parcel starts with the interface token so the remote
 * side can check it before reading arguments.
 */
public abstract class ReviewServiceProxyBase implements IInterface {

    private final IBinder remote;

    private final String descriptor;

    // The descriptor argument is ignored; the review service descriptor is always used.
    protected ReviewServiceProxyBase(IBinder binder, String descriptor) {
        this.remote = binder;
        this.descriptor = "com.google.android.play.core.inappreview.protocol.IInAppReviewService";
    }

    protected final Parcel obtainRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    // Always sends transaction code 2 as a one-way call, whatever code is passed.
    protected final void transactAndRecycle(int code, Parcel parcel) throws RemoteException {
        try {
            remote.transact(2, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Parcels come from a shared pool. Recycling here runs even when transact throws, so
            // the parcel must not be touched after this call.
            parcel.recycle();
        }
    }
}
