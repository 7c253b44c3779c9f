/*
 * Extends the banner controller with one interstitial ad loaded and shown through the Google
 * Mobile Ads SDK. isSuppressed doubles as a pacing check. It returns false while the session's
 * initial delay or the gap since the last shown ad has not passed. Once both have passed, it
 * starts a load and returns true, and it also returns true while an ad is loading or waiting.
 * runWhenReady shows the waiting ad and holds the caller's callback until the ad is dismissed or
 * fails to show. Pacing fields are static, shared by every instance and reset by startNewSession.
 */
package com.mimevel.ads;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Objects;

final class InterstitialsBannersAdController extends BannerAdController {


    private static final logging.Logger LOG = logging.LoggerFactory.getLogger("InterstitialsBannersAdController");

    /**
     * True from the load request until the SDK reports success or failure, and blocks a second
     * request meanwhile.
     */
    private boolean loading = false;

    /**
     * Loaded ad waiting to be shown. It is cleared when the ad is shown, fails to show or is
     * dismissed.
     */
    private InterstitialAd loadedAd;

    private boolean showing = false;

    /**
     * Callback from runWhenReady, kept until cleanUp runs it after the ad closes or fails to show.
     */
    private Runnable pendingCallback;

    /**
     * Only feeds the request log and counts ads shown since startNewSession.
     */
    private static int sessionCount = 0;

    /**
     * A value of -1 means no ad has been shown this session, which skips the between-ads check.
     */
    private static long lastShownTime = -1;

    /**
     * Stays -1 until startNewSession runs, which skips the initial-delay check.
     */
    private static long sessionStartTime = -1;

    /**
     * Holds the last logged reason, so a reason repeated on every check is logged only once until
     * it changes.
     */
    private static String lastDelayReason = null;

    InterstitialsBannersAdController(
            Activity activity,
            FrameLayout interstitialSlot,
            AdConfig config,
            AdPolicy placement
    ) {
        super(activity, interstitialSlot, config, placement);
        // An undetermined placement never loads interstitials, so only other placements need the
        // secondary unit id.
        if (placement != AdPolicy.UNDETERMINED) {
            Objects.requireNonNull(config.getSecondaryId());
        }
        configureSound();
    }

    static void startNewSession() {
        LOG.info("New session...");
        sessionCount = 0;
        lastShownTime = -1;
        // elapsedRealtime counts from boot and includes deep sleep, so wall-clock changes do not
        // shift the pacing.
        sessionStartTime = SystemClock.elapsedRealtime();
        lastDelayReason = null;
    }

    private void setMusicMuted(boolean mute) {
        LOG.debug("setStreamMusicMute(mute={})", mute);
        try {
            final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return;
            }
            // API 23 and later mute with adjustStreamVolume and show the volume UI only when
            // muting. Older versions use setStreamMute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final int direction = mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE;
                final int flags = mute ? AudioManager.FLAG_SHOW_UI : 0;
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
            }
        } catch (RuntimeException e) {
            LOG.error("Error muting music stream", e);
        }
    }

    private void configureSound() {
        LOG.debug("Setting up sound...");
        // These are SDK-wide settings: muted means volume 0, otherwise full volume 1. Music muting
        // itself happens in runWhenReady.
        if (getConfig().isAdsMuted()) {
            LOG.debug("Muting ads");
            MobileAds.setAppMuted(true);
            MobileAds.setAppVolume(0);
        } else {
            LOG.debug("Not muting ads");
            MobileAds.setAppMuted(false);
            MobileAds.setAppVolume(1);
        }

        if (getConfig().isMusicMuted()) {
            LOG.debug("Stream music will be muted later");
        }
    }

    private void logDelayReason(String reason) {
        if (!reason.equals(lastDelayReason)) {
            LOG.notice(reason);
            lastDelayReason = reason;
        }
    }

    private String getAdUnitId() {
        if (isTestDevice()) {
            // Test devices use a fixed test ad unit instead of the configured secondary id.
            return "ca-app-pub-3940256099942544/1033173712";
        } else {
            return getConfig().getSecondaryId();
        }
    }

    @Override
    public boolean isSuppressed() {
        final var placement = getPlacement();
        if (placement == AdPolicy.UNDETERMINED) {
            return false;
        }
        // An ad already loading or waiting reports true without a new request.
        if (loading || loadedAd != null) {
            logDelayReason("loading: " + loading + ", loaded: " + (loadedAd != null));
            return true;
        }
        if (sessionStartTime != -1) {
            long delay = SystemClock.elapsedRealtime() - sessionStartTime;
            long minDelay = getConfig().getMinIntervalMs();
            // Example: with getMinIntervalMs at 60000 and a session that started 20000 ms ago,
            // 20000 < 60000, so nothing loads and the result is false.
            if (delay < minDelay) {
                logDelayReason("delay < initial (" + minDelay + ")");
                return false;
            }
        }
        if (lastShownTime != -1) {
            long delay = SystemClock.elapsedRealtime() - lastShownTime;
            long minDelay = getConfig().getMaxAgeMs();
            // The same rule applies to the time since the last shown ad, measured against
            // getMaxAgeMs.
            if (delay < minDelay) {
                logDelayReason("delay < between (" + minDelay + ")");
                return false;
            }
        }

        // Clearing the reason lets the next delay reason be logged again. loading is set before
        // the SDK call so later checks see the request in progress.
        lastDelayReason = null;
        LOG.info("Requesting interstitial {}...", sessionCount);
        loading = true;
        final String adUnitId = getAdUnitId();
        final AdRequest adRequest = AdMobHelper.createAdRequest(placement);
        final InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                LOG.debug("onAdLoaded(interstitialAd={})", ad);
                loadedAd = ad;
                loading = false;
                // The full-screen listener is attached to each loaded ad, and its events drive
                // showing, loadedAd and the pacing timestamps.
                ad.setFullScreenContentCallback(fullScreenListener);
                final ResponseInfo responseInfo = ad.getResponseInfo();
                if (responseInfo != null) {
                    LOG.trace("Response ID: {}", responseInfo.getResponseId());
                    LOG.trace("Mediation adapter: {}", responseInfo.getMediationAdapterClassName());
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                LOG.debug("onAdFailedToLoad(loadAdError={})", loadAdError);
                loadedAd = null;
                loading = false;
            }
        };
        InterstitialAd.load(getContext(), adUnitId, adRequest, callback);
        return true;
    }

    @Override
    public boolean shouldShowInterstitial() {
        return loadedAd != null;
    }

    private final FullScreenContentCallback fullScreenListener = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            LOG.debug("onAdShowedFullScreenContent()");
            showing = true;
            loadedAd = null;
            // Counts the ad and stamps lastShownTime, which starts the between-ads gap checked in
            // isSuppressed.
            sessionCount += 1;
            lastShownTime = SystemClock.elapsedRealtime();
            update(false);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            LOG.debug("onAdFailedToShowFullScreenContent(adError={})", adError);
            cleanUp();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            LOG.debug("onAdDismissedFullScreenContent()");
            cleanUp();
        }

        @Override
        public void onAdImpression() {
            LOG.debug("onAdImpression()");
        }

        // Shared by the dismissed and failed-to-show paths. It resets the show state, calls
        // update(true), restores music if it was muted for the ad, then runs the held callback
        // once.
        public void cleanUp() {
            showing = false;
            loadedAd = null;
            update(true);
            if (getConfig().isMusicMuted()) {
                setMusicMuted(false);
            }
            final var callback = pendingCallback;
            if (callback != null) {
                callback.run();
                pendingCallback = null;
            }
        }
    };

    @Override
    public void runWhenReady(Runnable callback) {
        // With no waiting ad, or with one already showing, the callback runs at once so the caller
        // is not left waiting.
        if (showing || loadedAd == null) {
            LOG.info("Interstitial not ready");
            if (callback != null) {
                callback.run();
            }
            return;
        }
        LOG.info("Showing interstitial...");
        // The callback is stored before show so that cleanUp finds it when the ad closes.
        this.pendingCallback = callback;
        if (getConfig().isMusicMuted()) {
            setMusicMuted(true);
        }
        loadedAd.show(getActivity());
        // showing is set here as well as in onAdShowedFullScreenContent, so isActive turns false
        // right after show is requested.
        showing = true;
        update(false);
    }

    @Override
    protected boolean isActive() {
        return !showing && super.isActive();
    }
}
