/*
 * Presenter for an interstitial screen that asks the ad host to show a full-screen ad, then
 * applies the navigation stored in its arguments. Binding the view schedules showAfterDelay after
 * a delay read from the theme. If the host reports no loaded ad once the view exists, navigation
 * runs at once. Otherwise runWhenReady hands showFromArguments to the host, which reads the action
 * and location arguments and applies them in one bulk flow change.
 */
package com.mimevel.ads;

import flow.FlowManager;

import app.mvp.ScreenConfig;

import android.os.Bundle;

import app.mvp.BackHandler;
import app.mvp.BasePresenter;
import app.mvp.ViewBinder;
import app.ui.tag.Inject;
import flow.Direction;
import flow.Location;

class InterstitialPresenter extends BasePresenter implements BackHandler, Loadable {

    private static final logging.Logger log = logging.LoggerFactory.getLogger("InterstitialPresenter");

    @Inject private FlowManager flow;
    @Inject private AdHost interstitial;
    @Inject private MasterAdController adController;

    /**
     * The first goBack pops this interstitial screen. ACTION_BACK then pops one more screen,
     * ACTION_REPLACE swaps the new top for screen animated backward, action 3 stops there, and any
     * other value throws. All of this sits inside one bulk change.
     */
    private void performAction(int action, ScreenConfig screen) {
        flow.beginBulk();
        flow.goBack();
        switch (action) {
            case InterstitialScreens.InterstitialAction.ACTION_BACK:
                flow.goBack();
                break;
            case InterstitialScreens.InterstitialAction.ACTION_REPLACE:
                flow.replaceTopWithDirection(screen, Direction.BACKWARD);
                break;
            case 3:
                break;
            default:
                throw new IllegalStateException();
        }
        flow.endBulk();
    }

    @Override
    protected void onBindView(ViewBinder viewBinder, Bundle savedInstanceState) {
        log.info("Showing interstitial");
        final var context = getContext();
        final var interstitialDelayArr = context.obtainStyledAttributes(new int[] {
                AdAttrs.interstitialDelay
        });
        // A theme without the attribute yields resource id 0, so the delay falls back to 400 ms.
        // Otherwise the attribute points to an integer resource giving the milliseconds.
        final var interstitialDelayId = interstitialDelayArr.getResourceId(0, 0);
        final int interstitialDelay;
        if (interstitialDelayId == 0) {
            interstitialDelay = 400;
        } else {
            interstitialDelay = context.getResources().getInteger(interstitialDelayId);
        }
        // The styled attribute array is recycled once its one value has been read.
        interstitialDelayArr.recycle();

        getHandler().postDelayed(this::showAfterDelay, interstitialDelay);
    }

    @Override
    protected void onViewCreated() {
        if (!interstitial.shouldShowInterstitial()) {
            log.info("Interstitial not ready");
            showFromArguments();
        }
    }

    private void showAfterDelay() {
        // The posted delay can outlive the view, and after detach nothing is shown or navigated.
        if (!isAttached()) {
            return;
        }
        interstitial.runWhenReady(this::showFromArguments);
    }

    @Override
    public boolean handleBack() {
        // Every back press is consumed, so back never leaves this screen while the ad step is
        // pending.
        return true;
    }

    private void showFromArguments() {
        // Returns without navigating when the flow was not injected, since performAction needs it.
        if (this.flow == null) {
            return;
        }
        final var bundle = getArgs();
        var action = bundle.getInt("action");
        var location = (ScreenConfig) Location.fromParcelable(bundle.getParcelable("location"));
        performAction(action, location);
    }
}
