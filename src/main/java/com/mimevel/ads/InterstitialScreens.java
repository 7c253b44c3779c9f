/*
 * Sends back and replace navigation through an interstitial screen when the AdHost asks for one,
 * and otherwise straight through FlowManager. InterstitialAction is a ScreenConfig for
 * InterstitialPresenter on the interstitial layouts, and it carries an action code and the
 * location to apply once the interstitial is done.
 */
package com.mimevel.ads;

import flow.FlowManager;
import flow.Location;

import app.mvp.ScreenConfig;

public abstract class InterstitialScreens {
    private static final logging.Logger logger = logging.LoggerFactory.getLogger("AdScreens");

    public static boolean isInterstitialAction(ScreenConfig screenConfig) {
        return screenConfig instanceof InterstitialAction;
    }

    /**
     * With the shown AdHost implementations, shouldShowInterstitial is false, so this falls
     * straight through to flow.goBack().
     */
    public static void openInterstitialThenBack(FlowManager flow, AdHost adHost) {
        if (adHost.shouldShowInterstitial()) {
            logger.info("Opening interstitial; then back");
            flow.push(new InterstitialAction(InterstitialAction.ACTION_BACK, null));
        } else {
            flow.goBack();
        }
    }

    public static void openInterstitialThenReplace(FlowManager flow, AdHost adHost, ScreenConfig newScreenConfig) {
        if (adHost.shouldShowInterstitial()) {
            logger.trace("Opening interstitial; then replace with {}", newScreenConfig);
            // Pushes rather than replaces, so the interstitial sits above the current screen and
            // keeps the target location until it acts.
            flow.push(new InterstitialAction(InterstitialAction.ACTION_REPLACE, newScreenConfig));
        } else {
            flow.replaceTop(newScreenConfig);
        }
    }

    static final class InterstitialAction extends ScreenConfig {
        /**
         * Stored under the "action" key: 1 pairs with goBack and 2 with replacing the top screen
         * by the stored location.
         */
        static final int ACTION_BACK = 1;
        static final int ACTION_REPLACE = 2;

        public InterstitialAction(int action, ScreenConfig location) {
            super(ScreenConfig.builder(InterstitialPresenter::new)
                    .setLayoutId(AdAnimations.interstitialContentLayout)
                    .setRootLayoutId(AdAnimations.interstitialRootLayout));

            putInt("action", action);
            // ACTION_BACK passes a null location, which still goes through Location.toParcelable.
            putParcelable("location", Location.toParcelable(location));
        }
    }
}
