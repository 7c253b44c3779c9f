/*
 * Answers true to every canHandlePaidEvent query and returns from onPaidEvent without acting on
 * the event.
 */
package app.ads.client;

import mobileads.PaidEventCallback;

public final class LitePaidEventListener extends OnPaidEventListenerStub {
    public LitePaidEventListener(PaidEventCallback listener) {
    }

    @Override
    public final boolean canHandlePaidEvent() {
        return true;
    }

    @Override
    public final void onPaidEvent(PaidEventParcel event) {

    }
}
