/*
 * Builds an activity whose content holds a view carrying the interstitial slot id, then enables
 * ads from a fresh session through MasterAdController. It walks the main looper's clock through
 * that session, reading isSuppressed and shouldShowInterstitial on the interstitial AdHost at set
 * times and showing one interstitial through runWhenReady.
 */
package com.mimevel.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mimevel.testing.AppRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Interstitials: none in the first 2 minutes of a session, then at most one per 3 minutes. */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class InterstitialPacingTest {

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void interstitialsArePacedThroughTheSession() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout slot = new FrameLayout(activity);
        slot.setId(AdViewIds.interstitialSlotId);
        // The slot has zero size; it is there only for its id.
        root.addView(slot, new FrameLayout.LayoutParams(0, 0));
        activity.setContentView(root);
        MasterAdController ads = new MasterAdController(activity);
        // Session state is static, so resetting before enable starts the session clock in this
        // test instead of carrying it over from earlier ones.
        MasterAdController.resetSession();
        ads.enable(AdConfig.builderWithSecondaryId("banner", "interstitial").build());
        AdHost interstitials = ads.getInterstitialController();

        assertFalse(interstitials.isSuppressed());
        idleFor(Duration.ofSeconds(30));
        // At 30 s, inside the first 2 minutes, no interstitial is due.
        assertFalse(interstitials.shouldShowInterstitial());

        idleFor(Duration.ofMinutes(2));
        // At 2 min 30 s isSuppressed has turned true.
        assertTrue(interstitials.isSuppressed());
        idleFor(Duration.ofSeconds(1));
        // At 2 min 31 s an interstitial is due.
        assertTrue(interstitials.shouldShowInterstitial());

        AtomicBoolean continued = new AtomicBoolean();
        interstitials.runWhenReady(() -> continued.set(true));
        // The one-second idle lets the interstitial run its course and call the continuation.
        idleFor(Duration.ofSeconds(1));
        assertTrue(continued.get());
        // Once one has been shown, the next waits again, so nothing is due and isSuppressed is
        // back to false.
        assertFalse(interstitials.shouldShowInterstitial());

        assertFalse(interstitials.isSuppressed());
        idleFor(Duration.ofMinutes(3));
        // 3 minutes after that show, isSuppressed turns true again, as it did at the start delay.
        assertTrue(interstitials.isSuppressed());
    }
}
