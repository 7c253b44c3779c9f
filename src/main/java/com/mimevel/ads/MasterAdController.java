/*
 * Owns the activity's current ad controller and replaces it whenever the ad policy or config
 * changes. It forwards lifecycle events, enablement and the banner view to whichever controller is
 * current. createController chooses the shared disabled controller, a banner-only controller or
 * the interstitial-plus-banner controller. setStatus destroys the old controller before starting
 * the new one. Rewarded ad ids waiting in pendingRewardedIds are requested after each status
 * change while the policy is enabled.
 */
package com.mimevel.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Objects;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class MasterAdController implements AdBanner {


    private static final logging.Logger LOG = logging.LoggerFactory.getLogger("MasterAdController");

    private final Activity activity;
    private AdConfig config;
    private View bannerView;

    /**
     * Last value given to setEnabled, replayed onto every controller that startController creates.
     */
    private boolean active = true;

    private AdController controller;
    /**
     * Shared placeholder used while disabled and after destroy, so controller is never null.
     */
    private static final AdController DISABLED_CONTROLLER = new AdController() {
    };

    /**
     * Starts as DISABLED, and setStatus compares against it to skip changes that alter nothing.
     */
    private final MutableLiveData<AdPolicy> status = new MutableLiveData<>();

    /**
     * Delegates to controller at call time instead of capturing one, so holders keep working after
     * setStatus replaces it.
     */
    private final AdHost interstitialController = new AdHost() {
        @Override
        public boolean isSuppressed() {
            return controller.isSuppressed();
        }

        @Override
        public void runWhenReady(Runnable callback) {
            controller.runWhenReady(callback);
        }

        @Override
        public boolean shouldShowInterstitial() {
            return controller.shouldShowInterstitial();
        }
    };

    /**
     * Rewarded ids move from pending to loading to loaded, and an id already loading or loaded is
     * not requested again.
     */
    private final Set<String> pendingRewardedIds = new HashSet<>();
    private final Set<String> loadingRewardedIds = new HashSet<>();
    private final Map<String, RewardedAd> loadedRewardedAds = new HashMap<>();
    private final AdMarker emptyListener = new AdMarker() {};

    public MasterAdController(AppCompatActivity host) {
        this.activity = host;
        this.controller = DISABLED_CONTROLLER;
        this.config = AdConfig.DEFAULT_CONFIG;
        status.setValue(AdPolicy.DISABLED);
        host.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                controller.resume();
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                // After destroy, controller falls back to the placeholder, so later forwarded
                // calls reach it instead of the destroyed one.
                controller.destroy();
                controller = DISABLED_CONTROLLER;
            }

            @Override
            public void onPause(LifecycleOwner owner) {
                controller.pause();
            }
        });
    }

    private AdController createController(final FrameLayout interstitialSlot, final AdPolicy placement, final AdConfig config) {
        if (placement == AdPolicy.DISABLED) {
            return DISABLED_CONTROLLER;
        } else if (config.getSecondaryId() == null || placement == AdPolicy.HOUSE_ADS_ONLY) {
            return new BannerAdController(activity, interstitialSlot, config, placement);
        } else {
            return new InterstitialsBannersAdController(activity, interstitialSlot, config, placement);
        }
    }

    private AdController startController(AdPolicy placement, AdConfig config) {
        FrameLayout container = activity.findViewById(AdViewIds.interstitialSlotId);
        AdController result = createController(container, placement, config);
        // The current enablement and banner view are replayed before start, so the new controller
        // begins in the same state as the old one.
        result.setEnabled(active);
        result.setContentView(bannerView);
        result.start();
        return result;
    }

    public static void resetSession() {
        InterstitialsBannersAdController.startNewSession();
    }

    private void setStatus(AdPolicy enabledStatus, AdConfig newConfig) {
        // Returns early when both the policy and config match the current ones. A null
        // enabledStatus throws here.
        if (status.getValue() == Objects.requireNonNull(enabledStatus) && config.equals(Objects.requireNonNull(newConfig))) {
            return;
        }
        LOG.debug("setStatus(enabledStatus={})", enabledStatus);
        // The old controller is disabled and destroyed before the replacement starts, so the two
        // are never active over the same slot together.
        controller.setEnabled(false);
        controller.destroy();
        controller = startController(enabledStatus, newConfig);
        config = newConfig;
        status.setValue(enabledStatus);
        // Runs after config and status are updated, because loadRewardedAds reads both of them.
        loadRewardedAds();
    }

    private void loadRewardedAds() {
        if (pendingRewardedIds.isEmpty()) {
            return;
        }
        // While the policy is not enabled, ids stay pending until a later status change.
        if (!Objects.requireNonNull(status.getValue()).isEnabled()) {
            return;
        }
        final AdRequest adRequest = AdMobHelper.createAdRequest(status.getValue());
        for (final String adId : pendingRewardedIds) {
            if (loadingRewardedIds.contains(adId)) {
                continue;
            }
            if (loadedRewardedAds.containsKey(adId)) {
                continue;
            }
            final String adUnitId = config.getExtra(adId);
            // Every queued id must map to a unit id in the config extras, and a missing one
            // throws.
            if (adUnitId == null) {
                throw new IllegalStateException();
            }
            LOG.trace("Loading rewarded ad: {}", adId);
            loadingRewardedIds.add(adId);
            RewardedAd.load(activity, adUnitId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    LOG.trace("Rewarded ad loaded: {}", adId);
                    loadingRewardedIds.remove(adId);
                    loadedRewardedAds.put(adId, rewardedAd);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    LOG.warn("Failed to load rewarded ad {}: {}", adId, loadAdError);
                    // A failed id only leaves loading. Since pending is cleared below, it is not
                    // retried until it is queued again.
                    loadingRewardedIds.remove(adId);
                }
            });
        }
        pendingRewardedIds.clear();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Repeated calls with the same value do nothing and are not forwarded.
        if (this.active == enabled) {
            return;
        }
        this.active = enabled;
        controller.setEnabled(enabled);
    }

    @Override
    public void setContentView(View view) {
        // Stored so that any later controller created by setStatus receives the same view.
        this.bannerView = view;
        controller.setContentView(view);
    }

    public void disable() {
        setStatus(AdPolicy.DISABLED, AdConfig.DEFAULT_CONFIG);
    }

    public void enable(AdConfig config) {
        setStatus(AdPolicy.ENABLED, Objects.requireNonNull(config));
    }

    public AdHost getInterstitialController() {
        return interstitialController;
    }

    public void setUndetermined(AdConfig config) {
        setStatus(AdPolicy.UNDETERMINED, Objects.requireNonNull(config));
    }
}
