/*
 * Binder interface for paid events: a query asking whether they are handled, plus delivery of a
 * PaidEventParcel.
 */
package app.ads.client;

import android.os.IInterface;

public interface OnPaidEventListener extends IInterface {
    boolean canHandlePaidEvent();

    void onPaidEvent(PaidEventParcel event);
}
