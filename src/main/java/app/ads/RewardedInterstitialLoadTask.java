/*
 * Holds everything needed to load one rewarded interstitial ad and does the load when run. It
 * builds an Hq from the context and unit id and calls its d with the config's request and the
 * listener. An IllegalStateException from either step goes to Uo.c(ctx).b with the label
 * "RewardedInterstitialAd.load" and does not leave run.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.Hq;
import com.google.android.gms.internal.ads.Uo;

import app.adrequest.AdConfig;

public final class RewardedInterstitialLoadTask implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final AdConfig config;
    public final AdLoadListener listener;

    public RewardedInterstitialLoadTask(Context context, String adUnitId, AdConfig config, AdLoadListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Context ctx = this.context;
        String unitId = this.adUnitId;
        AdConfig cfg = this.config;
        AdLoadListener loadListener = this.listener;
        try {
            Hq loader = new Hq(ctx, unitId);
            loader.d(cfg.getRequest(), loadListener);
        } catch (IllegalStateException e) {
            Uo.c(ctx).b(e, "RewardedInterstitialAd.load");
        }
    }
}
