/*
 * Base for local IOnAdMetadataChangedListener implementations, registered under that descriptor,
 * with a helper that turns an IBinder into a listener.
 */
package app.ads.client;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.ads.vc;

public abstract class OnAdMetadataChangedListenerStub extends vc implements OnAdMetadataChangedListener {

    protected OnAdMetadataChangedListenerStub() {
        super("com.google.android.gms.ads.internal.client.IOnAdMetadataChangedListener");
    }

    /**
     * Returns null for a null binder. A same-process object implementing the interface is returned
     * as is; any other binder is wrapped in a new OnAdMetadataChangedListenerProxy.
     */
    public static OnAdMetadataChangedListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IOnAdMetadataChangedListener");
            return localInterface instanceof OnAdMetadataChangedListener ? (OnAdMetadataChangedListener) localInterface : new OnAdMetadataChangedListenerProxy(binder);
        }
    }
}
