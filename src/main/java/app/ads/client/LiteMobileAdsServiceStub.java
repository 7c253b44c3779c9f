/*
 * Answers each load request, i2 and o3, by logging a message and posting a LoadFailureNotifier
 * built with the request's callback. Every other call does nothing or returns an empty Bundle, an
 * empty string, null or false, and the request parcels are never read.
 */
package app.ads.client;

import adsutil.AdsLog;
import adsutil.MainThreadHandler;

import android.os.Bundle;

import com.google.android.gms.internal.ads.Cq;
import com.google.android.gms.internal.ads.lq;
import com.google.android.gms.internal.ads.nq;
import com.google.android.gms.internal.ads.rq;
import com.google.android.gms.internal.ads.vq;
import com.google.android.gms.internal.ads.wq;

import dynamic.WrappedObject;

public final class LiteMobileAdsServiceStub extends nq {

    public LiteMobileAdsServiceStub() {
    }

    /**
     * Posting to MainThreadHandler.handler means the notifier runs later on that handler's thread,
     * not inside the caller's i2 or o3 call.
     */
    private static final void reportOutdatedPlayServices(vq callback) {
        AdsLog.log("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");

        MainThreadHandler.handler.post(new LoadFailureNotifier(callback));
    }

    @Override
    public final void C2(wq listener) {
    }

    @Override
    public final void O1(Cq listener) {
    }

    @Override
    public final void S5(rq listener) {
    }

    /**
     * Returns a new empty Bundle on each call rather than null.
     */
    @Override
    public final Bundle b() {
        return new Bundle();
    }

    @Override
    public final void b1(WrappedObject wrapper, boolean flag) {
    }

    @Override
    public final String c() {
        return "";
    }

    @Override
    public final AdMetadataParcel d() {
        return null;
    }

    @Override
    public final lq i() {
        return null;
    }

    @Override
    public final void i2(AdRequestParcel request, vq callback) {
        reportOutdatedPlayServices(callback);
    }

    @Override
    public final void k3(OnPaidEventListener listener) {

    }

    @Override
    public final boolean o() {
        return false;
    }

    @Override
    public final void o3(AdRequestParcel request, vq callback) {
        reportOutdatedPlayServices(callback);
    }

    @Override
    public final void q0(WrappedObject wrapper) {
    }

    @Override
    public final void r2(OnAdMetadataChangedListener listener) {
    }

    @Override
    public final void s1(boolean flag) {
    }
}
