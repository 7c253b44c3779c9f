/*
 * Client-side proxy that turns a launchReviewFlow call into one binder transaction to the review
 * service.
 */
package review.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ReviewServiceProxy extends ReviewServiceProxyBase implements ReviewService {

    ReviewServiceProxy(IBinder binder) {
        super(binder, "com.google.android.play.core.inappreview.protocol.IInAppReviewService");
    }

    @Override
    public final void launchReviewFlow(String packageName, Bundle parameters, ReviewCallback callback) throws RemoteException {
        // The parcel begins with the interface token, followed by the package name, the parameters
        // bundle and the callback binder in that order. It is then sent as code 2 and recycled.
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(packageName);
        ParcelUtils.writeParcelable(parcel, parameters);
        ParcelUtils.writeStrongInterface(parcel, callback);
        transactAndRecycle(2, parcel);
    }
}
