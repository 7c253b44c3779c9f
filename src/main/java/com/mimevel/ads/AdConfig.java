/*
 * Immutable settings for banner and house ads, built through AdConfigBuilder: builder or
 * builderWithSecondaryId fixes the ids, the setters adjust animation duration, muting and test
 * mode, and build turns the builder's state into a new AdConfig. The constructor copies both maps
 * and converts the minute values to milliseconds, so later changes to a reused builder don't reach
 * a config that is already built. BannerAdController reads the ad unit id, the request function,
 * the animation duration and the test flag through the package-private getters.
 */
package com.mimevel.ads;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Contains necessary configuration keys and data to enable banner ads.
 */
public final class AdConfig {

    private final String adUnitId;
    private final String secondaryId;
    private final Map extras;
    /**
     * Maps a container to a house-ad view; BannerAdController casts the result to View, shows
     * nothing on null and throws if it gets the container itself back.
     */
    private final Function requestFunction;
    private final long maxAgeMs;
    private final long minIntervalMs;
    private final long animationDurationMs;
    private final Map requestParams;
    private final boolean adsMuted;
    private final boolean musicMuted;
    private final boolean testDevice;

    /**
     * Built with a null ad unit id, so it doesn't fit an ENABLED banner: BannerAdController calls
     * requireNonNull on the id for that policy and would throw NullPointerException.
     */
    static final AdConfig DEFAULT_CONFIG = builder(null).build();

    public static AdConfigBuilder builder(String adUnitId) {
        return new AdConfigBuilder(adUnitId, null);
    }

    public static AdConfigBuilder builderWithSecondaryId(String adUnitId, String secondaryId) {
        return new AdConfigBuilder(adUnitId, secondaryId);
    }

    private AdConfig(AdConfigBuilder builder) {
        this.adUnitId = builder.adUnitId;
        this.secondaryId = builder.secondaryId;
        // Copies rather than shares the builder's maps, so building again after further builder
        // changes leaves this config unchanged.
        this.extras = new HashMap(builder.extras);
        this.requestParams = new HashMap(builder.requestParams);
        this.adsMuted = builder.adsMuted;
        this.musicMuted = builder.musicMuted;
        this.animationDurationMs = builder.animationDurationMs;
        // Math.round of a float product, so the default of 2.0 minutes gives 120000 ms and the
        // default of 3.0 minutes gives 180000 ms.
        this.minIntervalMs = Math.round((builder.minIntervalMinutes * 60) * 1000);
        this.maxAgeMs = Math.round((builder.maxAgeMinutes * 60) * 1000);
        this.requestFunction = builder.requestFunction;
        this.testDevice = builder.testDevice;
    }

    String getAdUnitId() {
        return adUnitId;
    }

    String getSecondaryId() {
        return secondaryId;
    }

    String getExtra(String key) {
        // Casts the stored value to String, so a non-String entry throws ClassCastException, and a
        // missing key gives null.
        return (String) this.extras.get(key);
    }

    Function getRequestFunction() {
        return requestFunction;
    }

    long getAnimationDurationMs() {
        return animationDurationMs;
    }

    long getMaxAgeMs() {
        return maxAgeMs;
    }

    long getMinIntervalMs() {
        return minIntervalMs;
    }

    boolean isAdsMuted() {
        return adsMuted;
    }

    boolean isMusicMuted() {
        return musicMuted;
    }

    boolean isTestDevice() {
        return testDevice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact AdConfig class, so an instance of any other class is never equal.
        if (o == null || AdConfig.class != o.getClass()) return false;
        AdConfig adConfig = (AdConfig) o;
        // requestFunction and requestParams are left out, so two configs that differ only in those
        // compare equal.
        return adsMuted == adConfig.adsMuted &&
                musicMuted == adConfig.musicMuted &&
                animationDurationMs == adConfig.animationDurationMs &&
                minIntervalMs == adConfig.minIntervalMs &&
                maxAgeMs == adConfig.maxAgeMs &&
                testDevice == adConfig.testDevice &&
                Objects.equals(adUnitId, adConfig.adUnitId) &&
                Objects.equals(secondaryId, adConfig.secondaryId) &&
                Objects.equals(extras, adConfig.extras);
    }

    @Override
    public int hashCode() {
        // Hashes only a subset of the fields that equals compares, which still gives equal configs
        // equal hashes.
        return Objects.hash(adUnitId, secondaryId, extras);
    }

    /**
     * Defaults: 300 ms animation, 2 min minimum interval, 3 min maximum age, nothing muted, not
     * a test device, DefaultRequestFunction for house ads.
     */
    public static final class AdConfigBuilder {
        private final String adUnitId;
        private final String secondaryId;
        private final Map extras = new HashMap();
        private final Map requestParams = new HashMap();
        private boolean adsMuted = false;
        private boolean musicMuted = false;
        private long animationDurationMs = 300;
        private float minIntervalMinutes = 2.00f;
        private float maxAgeMinutes = 3.00f;
        /**
         * Each builder gets its own DefaultRequestFunction unless replaced; BannerAdController
         * uses it for house ads after a failed load and for HOUSE_ADS_ONLY.
         */
        private Function requestFunction = new DefaultRequestFunction();
        private boolean testDevice = false;

        private AdConfigBuilder(String adUnitId, String secondaryId) {
            this.adUnitId = adUnitId;
            this.secondaryId = secondaryId;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }

        /**
         * Zero is allowed; a negative value throws. BannerAdController uses this value as the slide
         * animation duration in milliseconds.
         */
        public AdConfigBuilder setAnimationDurationMs(long animationDurationMs) {
            if (animationDurationMs < 0) {
                throw new IllegalArgumentException();
            }
            this.animationDurationMs = animationDurationMs;
            return this;
        }

        /**
         * Muting the music requires muting the ads. Passing (false, true) throws, and no
         * field changes.
         */
        public AdConfigBuilder setMuted(boolean adsMuted, boolean musicMuted) {
            if (!adsMuted && musicMuted) {
                throw new IllegalArgumentException();
            }
            this.adsMuted = adsMuted;
            this.musicMuted = musicMuted;
            return this;
        }

        public AdConfigBuilder setTestDevice(boolean testDevice) {
            this.testDevice = testDevice;
            return this;
        }

        public static View inflateView(FrameLayout layout) {
            return emptyView(layout);
        }

        private static View emptyView(FrameLayout layout) {
            return null;
        }
    }
}
