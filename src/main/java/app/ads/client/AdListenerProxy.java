/*
 * Sends ad lifecycle events across Binder under the IAdListener descriptor. Each method takes a
 * parcel from a(), adds any argument, and passes it to K0 with a fixed transaction code. These
 * codes (loaded 1, load failure 2, closed 3, clicked 4, impression 5, opened 6, left application
 * 7, show failure 8, completed 9) must stay equal to the ones AdListenerStub dispatches on.
 */
package app.ads.client;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.uc;
import com.google.android.gms.internal.ads.wc;

public final class AdListenerProxy extends uc implements AdListener {
    AdListenerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IAdListener");
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        Parcel data = a();
        data.writeInt(errorCode);
        K0(2, data);
    }

    @Override
    public final void onAdOpened() {
        K0(6, a());
    }

    @Override
    public final void onAdLeftApplication() {
        K0(7, a());
    }

    @Override
    public final void onAdClosed() {
        K0(3, a());
    }

    @Override
    public final void onAdClicked() {
        K0(4, a());
    }

    @Override
    public final void onAdLoaded() {
        K0(1, a());
    }

    @Override
    public final void onAdImpression() {
        K0(5, a());
    }

    @Override
    public final void onAdCompleted() {
        K0(9, a());
    }

    @Override
    public final void onAdFailedToShow(AdErrorParcel error) {
        Parcel data = a();
        wc.d(data, error);
        K0(8, data);
    }
}
