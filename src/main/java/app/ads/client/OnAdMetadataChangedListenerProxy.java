/*
 * Sends the single onAdMetadataChanged event across Binder as transaction 1 under the
 * IOnAdMetadataChangedListener descriptor.
 */
package app.ads.client;

import android.os.IBinder;

import com.google.android.gms.internal.ads.uc;

public final class OnAdMetadataChangedListenerProxy extends uc implements OnAdMetadataChangedListener {
    OnAdMetadataChangedListenerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IOnAdMetadataChangedListener");
    }

    @Override
    public final void onAdMetadataChanged() {
        K0(1, a());
    }
}
