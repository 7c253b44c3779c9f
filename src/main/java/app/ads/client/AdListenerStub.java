/*
 * Receives IAdListener transactions and dispatches codes 1 to 9 to the matching AdListener method,
 * mirroring the codes AdListenerProxy sends. Only codes 2 and 8 read an argument from data. Every
 * handled code ends with writeNoException and returns true, while an unknown code returns false
 * before any reply is written.
 */
package app.ads.client;

import android.os.Parcel;

import com.google.android.gms.internal.ads.vc;
import com.google.android.gms.internal.ads.wc;

public abstract class AdListenerStub extends vc implements AdListener {

    public AdListenerStub() {
        super("com.google.android.gms.ads.internal.client.IAdListener");
    }

    @Override
    protected final boolean U5(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                onAdLoaded();
                break;
            case 2:
                // The int error code is read from data before wc.c runs and before the listener is
                // called.
                int errorCode = data.readInt();
                wc.c(data);
                onAdFailedToLoad(errorCode);
                break;
            case 3:
                onAdClosed();
                break;
            case 4:
                onAdClicked();
                break;
            case 5:
                onAdImpression();
                break;
            case 6:
                onAdOpened();
                break;
            case 7:
                onAdLeftApplication();
                break;
            case 8:
                AdErrorParcel error = (AdErrorParcel) wc.a(data, AdErrorParcel.CREATOR);
                wc.c(data);
                onAdFailedToShow(error);
                break;
            case 9:
                onAdCompleted();
                break;
            default:
              return false;
        }

        reply.writeNoException();
        return true;
    }
}
