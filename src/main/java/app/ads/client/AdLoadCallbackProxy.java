/*
 * Sends IAdLoadCallback events over Binder: onAdLoaded goes as transaction 1, and onAdFailedToLoad
 * goes as transaction 2, carrying the AdErrorParcel written through wc.d.
 */
package app.ads.client;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.uc;
import com.google.android.gms.internal.ads.wc;

public final class AdLoadCallbackProxy extends uc implements AdLoadCallback {
    AdLoadCallbackProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IAdLoadCallback");
    }

    @Override
    public final void onAdFailedToLoad(AdErrorParcel error) {
        Parcel data = a();
        wc.d(data, error);
        K0(2, data);
    }

    @Override
    public final void onAdLoaded() {
        K0(1, a());
    }
}
