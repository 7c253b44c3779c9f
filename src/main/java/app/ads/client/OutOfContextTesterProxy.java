/*
 * Sends a test request across Binder under the IOutOfContextTester descriptor.
 */
package app.ads.client;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.uc;
import com.google.android.gms.internal.ads.wc;

import dynamic.WrappedObject;

public final class OutOfContextTesterProxy extends uc implements OutOfContextTester {
    OutOfContextTesterProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IOutOfContextTester");
    }

    @Override
    public final void testOutOfContext(String s, WrappedObject wrapper, WrappedObject otherWrapper) {
        // The string is written first and then both wrapped objects in argument order through
        // wc.f, all as transaction 1, so the receiving side must read them in this order.
        Parcel parcel = a();
        parcel.writeString(s);
        wc.f(parcel, wrapper);
        wc.f(parcel, otherWrapper);
        K0(1, parcel);
    }


}
