/*
 * Receives incoming IAdClickListener calls. Code 1 invokes onAdClicked and writes a no-exception
 * reply, and any other code returns false so the call is left unhandled.
 */
package app.ads.client;

import android.os.Parcel;

import com.google.android.gms.internal.ads.vc;

public abstract class AdClickListenerStub extends vc implements AdClickListener {
    public AdClickListenerStub() {
        super("com.google.android.gms.ads.internal.client.IAdClickListener");
    }

    @Override
    protected final boolean U5(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            onAdClicked();
            reply.writeNoException();
            return true;
        } else {
            return false;
        }
    }
}
