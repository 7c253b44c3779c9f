/*
 * Manages the screens in the activity's frame container and decorates each one. Each inflated root
 * view gets the theme background when it has none of its own. On attach, the optional ad banner is
 * pointed at the screen's ad slot and enabled only on displays at least 500 dp wide, for screens
 * that are not Loadable or not yet loaded. Enter and exit animators depend on navigation direction
 * and skip transitions from an interstitial. Navigator is the flow helper this manager creates.
 */
package com.mimevel.app;

import app.mvp.BasePresenter;

import inject.ParentInjector;

import app.dialog.ScreenManager;

import app.util.MenuIconTinter;
import app.util.DisplayUtil;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.MenuBuilder;

import com.mimevel.ads.Loadable;
import com.mimevel.ads.AdBanner;
import com.mimevel.ads.InterstitialScreens;

import app.core2.AppSettings;
import app.mvp.ScreenConfig;
import com.mimevel.R;
import flow.Direction;
import app.mvp.FlowDelegate;

public class AdScreen extends ScreenManager {

    /**
     * Stays null until setAdBanner is called; while null, dispatchAttach does no ad work at all.
     */
    private AdBanner adController;
    /**
     * Created on first use and then shared, so every root view that lacked a background gets this
     * same Drawable instance.
     */
    private Drawable containerBackground;
    private final MenuIconTinter menuHelper;

    public AdScreen(androidx.appcompat.app.AppCompatActivity activity, FrameLayout container, ParentInjector injector) {
        super(activity, container, injector);
        menuHelper = new MenuIconTinter(container.getContext());

        setDefaultLayoutId(R.layout.flow_default);
    }

    private Drawable createBackground(Context context) {
        return AppSettings.getInstance(context).getColorTheme().createBackground(context);
    }

    private Drawable getContainerBackground(Context context) {
        // The context passed on the first call decides the theme background for every later
        // container as well.
        if (containerBackground == null) {
            containerBackground = createBackground(context);
        }
        return containerBackground;
    }

    private boolean shouldShowAd(BasePresenter screen) {
        // Widths under 500 dp (DisplayUtil.screenWidthDp) never show an ad, whatever the screen.
        float screenWidth = DisplayUtil.screenWidthDp(activity);

        if (screenWidth < 500) {
            return false;
        }

        // Screens that do not implement Loadable always allow an ad on wide enough displays.
        if (screen instanceof Loadable) {
            // For a Loadable screen the ad is tied to its load state: isLoaded() true disables the
            // banner, false enables it.
            return !((Loadable) screen).isLoaded();
        }

        return true;
    }

    private void applyBackground(View containerView) {
        // Only an empty background is filled, so a layout that sets its own background keeps it.
        if (containerView.getBackground() == null)
            containerView.setBackground(getContainerBackground(containerView.getContext()));
    }

    private void showMenuIcons(Menu menu) {
        // setOptionalIconsVisible exists only on MenuBuilder; any other Menu implementation is
        // left unchanged.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
    }

    @Override
    protected void dispatchAttach(ScreenConfig ownerId, Direction navDirection, BasePresenter screen, View container) {
        super.dispatchAttach(ownerId, navDirection, screen, container);

        if (adController != null) {
            // findViewById returns null when the screen layout has no R.id.screen_ad_slot, and
            // that null is passed on to setContentView.
            var adContainer = container.findViewById(R.id.screen_ad_slot);

            adController.setContentView(adContainer);
            adController.setEnabled(shouldShowAd(screen));
        }
    }

    /**
     * Returns this for chaining; the banner is used only by screens attached after this call,
     * since dispatchAttach checks the field at attach time.
     */
    public AdScreen setAdBanner(AdBanner adController) {
        this.adController = adController;
        return this;
    }

    @Override
    protected View inflateRoot(ScreenConfig id, ViewGroup container) {
        var cv = super.inflateRoot(id, container);
        applyBackground(cv);
        return cv;
    }

    @Override
    protected FlowDelegate createEmptyHelper() {
        return new Navigator();
    }

    @Override
    protected Animator createEnterAnimator(ScreenConfig previousId, ScreenConfig nextId, Direction navDirection) {
        // Forward moves animate only the entering screen: BACKWARD, or leaving an interstitial,
        // gives no enter animator.
        if (navDirection == Direction.BACKWARD || InterstitialScreens.isInterstitialAction(previousId))
            return null;

        return getCachedAnimator(R.animator.screen_enter);
    }

    @Override
    protected Animator createExitAnimator(ScreenConfig fromId, ScreenConfig toId, Direction navDirection) {
        // Mirror of createEnterAnimator: FORWARD, or leaving an interstitial, gives no exit
        // animator, so a back move animates only the screen being left.
        if (navDirection == Direction.FORWARD || InterstitialScreens.isInterstitialAction(fromId))
            return null;

        return getCachedAnimator(R.animator.screen_exit);
    }

    @Override
    protected void populateOptionsMenu(Menu menu) {
        showMenuIcons(menu);
    }

    @Override
    protected void prepareOptionsMenu(Menu menu) {
        menuHelper.tintMenu(menu);
    }
}
