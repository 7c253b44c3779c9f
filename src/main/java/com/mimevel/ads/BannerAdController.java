/*
 * Runs an anchored adaptive banner inside a caller-supplied FrameLayout for one Activity, and
 * falls back to house ads made by the config's request function. The constructor sizes the
 * container to the banner height plus 2 dp of top padding and creates the AdView unless the policy
 * is HOUSE_ADS_ONLY; start then loads and shows without animation. setEnabled flips visibility
 * with a slide, and each update also shifts the content view's bottom padding and pauses or
 * resumes the AdView. Views must be touched on the main thread, where the Handler also reposts the
 * house-ad refresh every 90 seconds.
 */
package com.mimevel.ads;

import app.util.DisplayUtil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Objects;

class BannerAdController implements AdController {
    private static final logging.Logger logger = logging.LoggerFactory.getLogger("BannersAdController");
    private static final int paddingTagKey = AdViewIds.paddingTagKey;
    private static final int pauseStateTagKey = AdViewIds.pauseStateTagKey;
    /**
     * 90 seconds between runs of scheduleHouseAdRefresh.
     */
    private static final int houseAdDelayMs = 90000;
    /**
     * Factor 1.2 for both interpolators: decelerate eases the slide in and accelerate eases the
     * slide out.
     */
    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator(1.2f);
    private static final Interpolator accelerateInterpolator = new AccelerateInterpolator(1.2f);

    private final Context context;
    private final FrameLayout container;
    private final AdConfig config;
    private final AdPolicy placement;
    private final AdSize adSize;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdView adView;
    private View contentView;
    private View houseAdView;

    /**
     * Starts true and changes only through setEnabled; through isActive it decides visibility,
     * padding and, together with playing, the AdView play state.
     */
    private boolean active = true;
    /**
     * Lifecycle state from resume and pause; the AdView plays only when this and active are both
     * true.
     */
    private boolean playing = true;
    /**
     * The last requested state, flipped as soon as a slide starts; showHouseAd attaches a new
     * house ad only while this is true.
     */
    private boolean containerVisible;

    BannerAdController(Activity activity,
                       FrameLayout container,
                       AdConfig config,
                       AdPolicy placement) {
        this.context = activity;
        this.container = container;
        this.config = config;
        this.placement = placement;

        // Only DISABLED and null throw; UNDETERMINED passes, gets an AdView without SDK
        // initialization, and loadAd never loads it.
        if (placement == null || placement == AdPolicy.DISABLED)
            throw new IllegalArgumentException();

        if (placement.isEnabled()) {
            Objects.requireNonNull(config.getAdUnitId());
            AdMobHelper.initialize(activity);
        }

        // adSize must be set first, because configureContainer and createAdView both read it.
        this.adSize = createAdSize(activity);
        configureContainer();
        this.adView = (this.placement == AdPolicy.HOUSE_ADS_ONLY) ? null : createAdView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.active = enabled;
        // Animated, unlike the first display in start.
        update(true);
    }

    @Override
    public void resume() {
        playing = true;
        // Resumes the AdView only if the controller is also active; otherwise it stays paused.
        updatePlayState();
    }

    @Override
    public void pause() {
        playing = false;
        updatePlayState();
    }

    @Override
    public boolean isSuppressed() {
        return AdDefaults.isSuppressedDefault(this);
    }

    @Override
    public void destroy() {
        // Destroys the AdView and empties the container, then drops every pending callback, which
        // ends the self-reposting house-ad refresh; the AdLifecycles hook isn't called because
        // this override replaces the default.
        destroyAdView();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setContentView(View contentView) {
        this.contentView = contentView;
        // The added padding is tracked in a tag on the view itself, so a new view starts from 0
        // added and the earlier view keeps whatever padding it already got.
        updatePadding();
    }

    @Override
    public void runWhenReady(Runnable runnable) {
        AdDefaults.runIfPresent(this, runnable);
    }

    public boolean shouldShowInterstitial() {
        return AdDefaults.shouldShowInterstitialDefault(this);
    }

    @Override
    public final void start() {
        // The house-ad refresh is only posted, so it runs after update(false) has set
        // containerVisible and can attach its view at once.
        loadAd();
        update(false);
    }

    Activity getActivity() {
        // The cast holds because the constructor only accepts an Activity as context.
        return (Activity) this.context;
    }

    private AdView createAdView() {
        logger.debug("Creating AdView");
        AdView adView = new AdView(context);
        adView.setAdUnitId(getAdUnitId());
        adView.setAdSize(adSize);
        styleAdView(adView);

        int width = adSize.getWidthInPixels(context);
        int height = adSize.getHeightInPixels(context);
        // Exact pixel size of the adaptive banner, centered inside the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        adView.setLayoutParams(layoutParams);

        // adListener is an instance field initializer, which runs before the constructor body, so
        // it is already set when the constructor calls this.
        adView.setAdListener(adListener);

        return adView;
    }

    private void destroyAdView() {
        // Nothing to do, and the container is left as is, when there is no AdView: HOUSE_ADS_ONLY
        // or already destroyed.
        if (adView == null) return;

        try {
            logger.debug("Destroying AdView");

            // Kept in its own try so a failing listener removal still lets destroy run.
            try {
                adView.setAdListener(null);
            } catch (Exception ignored) {
            }

            adView.destroy();
        } catch (Exception ignored) {
        } finally {
            // In finally so the field is dropped and the container emptied even when destroy
            // throws.
            adView = null;
            clearContainer();
        }
    }

    private AdSize createAdSize(Activity activity) {
        int adWidth = getAdWidthDp(activity);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    private int getAdWidthDp(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Truncates to whole dp, for example 1080 px at density 2.75 gives 392.7, so 392 dp.
        return (int) (widthPixels / density);
    }

    private void configureContainer() {
        int widthPixels = adSize.getWidthInPixels(context);
        int heightPixels = adSize.getHeightInPixels(context);
        logger.debug("Ad size: {}x{} px = {}x{} dp ({})",
                widthPixels, heightPixels,
                DisplayUtil.toDpRounded(context, widthPixels),
                DisplayUtil.toDpRounded(context, heightPixels),
                adSize);

        // 2 dp of top padding is added to the banner height, so a 150 px banner at density 3 gives
        // a 156 px container; getContainerHeight returns that value for the slide distance and for
        // the content padding.
        int padding = DisplayUtil.toPixelsRounded(context, 2.0f);
        // Needs the container's parent to supply MarginLayoutParams; other types throw
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = heightPixels + padding;
        container.setPadding(0, padding, 0, 0);

        container.requestLayout();
    }

    private void loadAd() {
        // UNDETERMINED loads nothing, HOUSE_ADS_ONLY starts the refresh loop, and only ENABLED
        // reaches the request, because the constructor rejects DISABLED.
        if (placement == AdPolicy.UNDETERMINED) return;

        if (placement == AdPolicy.HOUSE_ADS_ONLY) {
            handler.post(this::scheduleHouseAdRefresh);
        } else {
            adView.loadAd(AdMobHelper.createAdRequest(placement));
        }
    }

    private void styleAdView(AdView adView) {
        int[] attrs = new int[]{AdAttrs.bannerStyle};
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        // 0 means the theme doesn't set bannerStyle; the index is read before recycle, as
        // TypedArray requires.
        int resourceId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        if (resourceId == 0) {
            // A translucent black background used when the theme gives no banner style.
            adView.setBackgroundColor(0x33000000);
        } else {
            adView.setBackground(AppCompatResources.getDrawable(context, resourceId));
        }
    }

    private void showHouseAd() {
        logger.debug("Trying to show house ad");
        if (houseAdView != null) {
            // Replaces any current house ad rather than stacking a second one.
            removeHouseAd();
        }

        houseAdView = (View) config.getRequestFunction().apply(container);

        if (houseAdView == null) return;

        if (houseAdView == container) throw new IllegalStateException();

        logger.debug("House ad created");

        // A hidden container keeps the new view only in the field; showContainer attaches it
        // later.
        if (containerVisible) {
            container.addView(houseAdView);
        }
    }

    private void scheduleHouseAdRefresh() {
        // Refreshes while visible, or when no house ad exists yet; a hidden container keeps its
        // current house ad, and the loop reposts itself until destroy clears the handler.
        if (containerVisible || houseAdView == null) {
            showHouseAd();
        }
        handler.postDelayed(this::scheduleHouseAdRefresh, houseAdDelayMs);
    }

    private void updatePlayState() {
        if (adView == null) return;

        if (playing && isActive()) {
            // The tag records whether this controller paused the AdView, so pause and resume never
            // run twice; a null tag counts as not paused, so a fresh AdView isn't resumed.
            if (adView.getTag(pauseStateTagKey) == Boolean.TRUE) {
                logger.debug("Resuming AdView");
                adView.setTag(pauseStateTagKey, Boolean.FALSE);
                adView.resume();
            }
        } else {
            if (adView.getTag(pauseStateTagKey) != Boolean.TRUE) {
                logger.debug("Pausing AdView");
                adView.setTag(pauseStateTagKey, Boolean.TRUE);
                adView.pause();
            }
        }
    }

    private void setContainerVisible(boolean visible) {
        cancelAnimation();

        if (visible) {
            showContainer();
        } else {
            // Removes all children, but adView and houseAdView stay in their fields, so
            // showContainer can attach them again.
            clearContainer();
        }

        // Clears any offset left by a cancelled slide.
        container.setTranslationY(0);
        containerVisible = visible;
    }

    private void updatePadding() {
        if (contentView == null) return;

        boolean isBannerVisible = isActive();
        Integer prevBannerHeight = (Integer) contentView.getTag(paddingTagKey);
        // An untagged view counts as having no banner padding yet.
        if (prevBannerHeight == null) prevBannerHeight = 0;

        int bannerHeight = isBannerVisible ? getContainerHeight() : 0;

        if (prevBannerHeight != bannerHeight) {
            int paddingLeft = contentView.getPaddingLeft();
            int paddingTop = contentView.getPaddingTop();
            int paddingRight = contentView.getPaddingRight();
            int paddingBottom = contentView.getPaddingBottom();

            // Swaps the old banner share for the new one, for example bottom 10 with nothing added
            // becomes 166 for a 156 px container, and hiding takes it back to 10.
            contentView.setPadding(paddingLeft, paddingTop, paddingRight,
                    paddingBottom - prevBannerHeight + bannerHeight);

            contentView.setTag(paddingTagKey, bannerHeight);
        }
    }

    void update(boolean enableAnimation) {
        boolean isBannerVisible = isActive();

        if (enableAnimation) {
            // Padding and play state follow the target state at once, without waiting for the
            // slide to end.
            setVisibleState(isBannerVisible);
        } else {
            setContainerVisible(isBannerVisible);
        }

        updatePadding();
        updatePlayState();
    }

    private void setVisibleState(boolean visible) {
        if (containerVisible == visible)
            return;

        cancelAnimation();

        // Attaches and shows the views even when hiding, so the banner stays on screen while it
        // slides out; animateOut's end listener clears it.
        showContainer();
        if (visible) {
            animateIn();
        } else {
            animateOut();
        }
        containerVisible = visible;
    }

    private void showContainer() {
        if (adView != null) {
            if (container.indexOfChild(adView) == -1)
                container.addView(adView, 0);
        }

        if (houseAdView != null) {
            if (container.indexOfChild(houseAdView) == -1)
                container.addView(houseAdView);
        }

        container.setVisibility(View.VISIBLE);
    }

    private void cancelAnimation() {
        container.animate().cancel();
    }

    private void removeHouseAd() {
        if (houseAdView != null) {
            container.removeView(houseAdView);
            houseAdView = null;
        }
    }

    private void clearContainer() {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    /**
     * Starts one container height below its resting place and decelerates up to 0, taking the
     * configured animation duration as its duration.
     */
    private void animateIn() {
        // Slides up from one container height below its resting place.
        container.setTranslationY(getContainerHeight());
        ViewPropertyAnimator animator = container.animate();
        animator.translationY(0);
        animator.setDuration(config.getAnimationDurationMs());
        animator.setInterpolator(decelerateInterpolator);
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setTranslationY(0);
            }
        });
    }

    private void animateOut() {
        container.setTranslationY(0);
        ViewPropertyAnimator animator = container.animate();
        animator.translationY(getContainerHeight());
        animator.setDuration(config.getAnimationDurationMs());
        animator.setInterpolator(accelerateInterpolator);
        // ViewPropertyAnimator is shared per view, so setting a listener here replaces the one
        // animateIn set.
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearContainer();
            }
        });
    }

    private int getContainerHeight() {
        // Reads the height set in configureContainer, not a measured height, so it is valid before
        // the first layout pass.
        return container.getLayoutParams().height;
    }

    /**
     * A loaded banner removes any house ad; a failed load shows one in its place, subject to
     * containerVisible.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            logger.info("Banner received");

            ResponseInfo r = adView.getResponseInfo();
            // getResponseInfo may return null, so both trace lines are skipped then.
            if (r != null) {
                logger.trace("Response ID: {}", r.getResponseId());
                logger.trace("Mediation adapter: {}", r.getMediationAdapterClassName());
            }
            removeHouseAd();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError errorCode) {
            logger.trace("Failed to receive banner: {}", errorCode);
            showHouseAd();
        }

        @Override
        public void onAdOpened() {
            logger.info("Banner ad opened");
        }

        @Override
        public void onAdImpression() {
            logger.info("Banner ad impression");
        }

        @Override
        public void onAdClosed() {
            logger.info("Banner ad closed");
        }
    };

    private String getAdUnitId() {
        if (isTestDevice()) {
            // A fixed test ad unit id replaces the configured one on test devices.
            return "ca-app-pub-3940256099942544/6300978111";
        } else {
            return config.getAdUnitId();
        }
    }

    boolean isTestDevice() {
        // True when the config marks a test device or when the system setting "firebase.test.lab"
        // reads "true".
        return config.isTestDevice() || Boolean.parseBoolean(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"));
    }

    protected boolean isActive() {
        // The only source of the banner's visible state, read by update and updatePadding.
        return active;
    }

    Context getContext() {
        return context;
    }

    AdPolicy getPlacement() {
        return placement;
    }

    AdConfig getConfig() {
        return config;
    }
}
