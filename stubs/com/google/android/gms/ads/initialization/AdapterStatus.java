// Stand-in for Google Mobile Ads (play-services-ads): one mediation adapter's start-up state.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    State getInitializationState();

    int getLatency();

    String getDescription();

    enum State {
        NOT_READY,
        READY
    }
}
