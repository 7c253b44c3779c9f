/*
 * Runs an ad load as a task: the constructor stores the context, ad unit id, request source and
 * callback, and run() creates fl from the context and id, then calls its f with a freshly built
 * request and the callback, passing any IllegalStateException to Uo with the tag
 * "InterstitialAd.load".
 */
package ads.interstitial;

import android.content.Context;

import com.google.android.gms.internal.ads.Uo;
import com.google.android.gms.internal.ads.fl;

import ads.AdLoadRequest;

public final class InterstitialLoadTask implements Runnable {

    public final Context context;
    public final String adUnitId;
    public final AdLoadRequest requestProvider;
    public final InterstitialLoadCallback callback;

    public InterstitialLoadTask(Context context, String adUnitId, AdLoadRequest requestProvider, InterstitialLoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.requestProvider = requestProvider;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // An IllegalStateException during loading is reported instead of being thrown.
            fl loader = new fl(context, adUnitId);
            AdLoadRequest request = requestProvider;
            // buildRequest() is called inside the try on every run, so an IllegalStateException
            // from building the request is caught as well.
            loader.f(request.buildRequest(), callback);
        } catch (IllegalStateException e) {
            Uo.c(context).b(e, "InterstitialAd.load");
        }
    }
}
