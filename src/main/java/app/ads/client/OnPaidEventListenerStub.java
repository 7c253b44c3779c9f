package app.ads.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.vc;
import com.google.android.gms.internal.ads.wc;

/**
 * Base for local IOnPaidEventListener implementations. asInterface wraps a remote binder in
 * OnPaidEventListenerProxy, and U5 sends incoming codes 1 and 2 to onPaidEvent or
 * canHandlePaidEvent.
 */
public abstract class OnPaidEventListenerStub extends vc implements OnPaidEventListener {
    public OnPaidEventListenerStub() {
        super("com.google.android.gms.ads.internal.client.IOnPaidEventListener");
    }

    /**
     * A null binder gives null, and a same-process object implementing OnPaidEventListener is
     * returned without a proxy.
     */
    public static OnPaidEventListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IOnPaidEventListener");
            return localInterface instanceof OnPaidEventListener ? (OnPaidEventListener) localInterface : new OnPaidEventListenerProxy(binder);
        }
    }

    @Override
    protected final boolean U5(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            if (code != 2) {
                return false;
            }

            // For code 2, the no-exception marker is written first and then the answer as an int,
            // 1 for true and 0 for false, which the proxy reads back after its call returns.
            boolean canHandle = this.canHandlePaidEvent();
            reply.writeNoException();
            int unusedFlag = wc.b;
            reply.writeInt(canHandle ? 1 : 0);
        } else {
            PaidEventParcel event = (PaidEventParcel) wc.a(data, PaidEventParcel.CREATOR);
            wc.c(data);
            this.onPaidEvent(event);
            reply.writeNoException();
        }

        return true;
    }
}
