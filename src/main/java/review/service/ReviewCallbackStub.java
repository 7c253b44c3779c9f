/*
 * Receiving side of the review callback interface, registered under the callback descriptor. It
 * handles only transaction code 2, reading one Bundle, checking nothing follows it, and passing it
 * to onResultReceived. Any other code returns false.
 */
package review.service;

import android.os.Bundle;
import android.os.Parcel;

public abstract class ReviewCallbackStub extends BaseBinderStub implements ReviewCallback {

    public ReviewCallbackStub() {
        super("com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 2) {
            return false;
        }
        Bundle bundle = (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR);
        ParcelUtils.enforceNoDataAvail(data);
        onResultReceived(bundle);
        return true;
    }
}
