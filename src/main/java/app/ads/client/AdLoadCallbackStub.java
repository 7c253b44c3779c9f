/*
 * Receives IAdLoadCallback transactions, using the same codes as AdLoadCallbackProxy. Code 1 calls
 * onAdLoaded, and code 2 decodes an AdErrorParcel with wc.a and calls onAdFailedToLoad.
 */
package app.ads.client;

import android.os.Parcel;

import com.google.android.gms.internal.ads.vc;
import com.google.android.gms.internal.ads.wc;

public abstract class AdLoadCallbackStub extends vc implements AdLoadCallback {
    public AdLoadCallbackStub() {
        super("com.google.android.gms.ads.internal.client.IAdLoadCallback");
    }

    @Override
    protected final boolean U5(int code, Parcel data, Parcel reply, int flags) {
        // Any code other than 1 or 2 returns false without writing a reply.
        if (code != 1) {
            if (code != 2) {
                return false;
            }

            AdErrorParcel error = (AdErrorParcel) wc.a(data, AdErrorParcel.CREATOR);
            wc.c(data);
            onAdFailedToLoad(error);
        } else {
            onAdLoaded();
        }

        reply.writeNoException();
        return true;
    }
}
