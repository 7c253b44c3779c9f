package com.mimevel.app;

import H0.o_2;

import J0.f_2;

import L0.w_2;

import X0.t_2;
import X0.v_2;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.MenuBuilder;

import com.mimevel.ads.AdAwareScreen;
import com.mimevel.ads.AdController;
import com.mimevel.ads.InterstitialScreens;

import app.core2.A_2;

public class AdScreen extends w_2 {

    private AdController adController;
    private Drawable containerBackground;
    private final t_2 menuHelper;

    public AdScreen(androidx.appcompat.app.AppCompatActivity activity, FrameLayout container, f_2 injector) {
        super(activity, container, injector);
        menuHelper = new t_2(container.getContext());

        z0(v0.t_2.n);
    }

    private Drawable createBackground(Context context) {
        return A_2.j(context).f().c(context);
    }

    private Drawable getContainerBackground(Context context) {
        // Created once and reused for every container view this screen inflates.
        if (containerBackground == null) {
            containerBackground = createBackground(context);
        }
        return containerBackground;
    }

    private boolean shouldShowAd(o_2 screen) {
        // Widths under 500, as returned by v_2.c, never show an ad, whatever the screen.
        float screenWidth = v_2.c(c);

        if (screenWidth < 500) {
            return false;
        }

        // Screens that do not implement AdAwareScreen always allow an ad on wide enough displays.
        if (screen instanceof AdAwareScreen) {
            return !((AdAwareScreen) screen).isAdFree();
        }

        return true;
    }

    private void applyBackground(View containerView) {
        // A background already set on the container, such as one from its layout, is kept.
        if (containerView.getBackground() == null)
            containerView.setBackground(getContainerBackground(containerView.getContext()));
    }

    private void showMenuIcons(Menu menu) {
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
    }

    @Override
    protected void C(H0.g_2 ownerId, C0.b_2 navDirection, o_2 screen, View container) {
        super.C(ownerId, navDirection, screen, container);

        // Without an ad controller this override only runs the superclass transition.
        if (adController != null) {
            var adContainer = container.findViewById(v0.r_2.Y);

            adController.setContainer(adContainer);
            adController.setVisible(shouldShowAd(screen));
        }
    }

    public AdScreen setAdController(AdController adController) {
        this.adController = adController;
        return this;
    }

    @Override
    protected View g0(H0.g_2 id, ViewGroup container) {
        var cv = super.g0(id, container);
        applyBackground(cv);
        return cv;
    }

    @Override
    protected H0.c_2 i() {
        return new Navigator();
    }

    @Override
    protected Animator r(H0.g_2 previousId, H0.g_2 nextId, C0.b_2 navDirection) {
        // Returns no animator when moving backward or when leaving an interstitial.
        if (navDirection == C0.b_2.BACKWARD || InterstitialScreens.isInterstitial(previousId))
            return null;

        return y(v0.l_2.b);
    }

    @Override
    protected Animator s(H0.g_2 fromId, H0.g_2 toId, C0.b_2 navDirection) {
        // Returns no animator when moving forward or when leaving an interstitial.
        if (navDirection == C0.b_2.FORWARD || InterstitialScreens.isInterstitial(fromId))
            return null;

        return y(v0.l_2.a);
    }

    @Override
    protected void u0(Menu menu) {
        showMenuIcons(menu);
    }

    @Override
    protected void v0(Menu menu) {
        menuHelper.a(menu);
    }
}
