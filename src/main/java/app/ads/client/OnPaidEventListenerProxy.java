/*
 * Sends paid-event calls across Binder, matching how OnPaidEventListenerStub answers. onPaidEvent
 * goes as transaction 1 through K0. canHandlePaidEvent goes as transaction 2 through v0, reads its
 * boolean answer with wc.g and recycles the reply afterwards.
 */
package app.ads.client;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.uc;
import com.google.android.gms.internal.ads.wc;

public final class OnPaidEventListenerProxy extends uc implements OnPaidEventListener {
    OnPaidEventListenerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IOnPaidEventListener");
    }

    @Override
    public final boolean canHandlePaidEvent() {
        Parcel reply = this.v0(2, this.a());
        boolean result = wc.g(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void onPaidEvent(PaidEventParcel event) {
        Parcel data = this.a();
        wc.d(data, event);
        this.K0(1, data);
    }
}
