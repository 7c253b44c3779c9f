/*
 * Runs the app from its launcher into MainActivity on a 600 dp screen and checks monetization as a
 * user meets it. It covers the banner in the ad slot, the consent dialog and the ad unit that
 * follows from it, and remove-ads from the menu and from Settings. It also covers interstitial
 * pacing, the order of the ads decision, and the store-listing prompts. Each test calls start
 * first, which fills main; finish always destroys main, and destroys settings only when a test
 * opened it. The helpers set the consent status and stored choices before start, read which unit
 * the slot shows, open the Ads sub-screen, and return Settings' result to MainActivity.
 */
package com.mimevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.billing.Entitlement;
import app.billing.EntitlementLiveData;
import app.core2.RemoveAdsManager;
import app.puzzle.Cell;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.mimevel.LaunchActivity;
import com.mimevel.R;
import com.mimevel.ads.AdUnitPair;
import com.mimevel.testing.AppRunner;
import com.mimevel.testing.GameScreens;

import consent.AdConsentHelper;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Remove-ads, consent, ads, store prompts and the review request as a user meets them, through
 * MainActivity and SettingsActivity. The store stand-in sells remove_ads but never completes a
 * purchase; the consent stand-in's form records whatever the IAB TCF preferences hold. On a 600 dp
 * wide screen the main menu shows the banner.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w600dp-h960dp-mdpi")
public class MonetizationTest {

    /** TCF bit strings: purpose consents and vendor 755 (consent and legitimate interest). */
    private static final String ALL_PURPOSES = "1111111111";
    private static final String WITHOUT_PURPOSES_3_4 = "1100001011";
    /**
     * 754 zeros followed by a single 1, so vendor position 755 is the only bit set.
     */
    private static final String VENDOR_755 = "0".repeat(754) + "1";

    private ActivityController<MainActivity> main;
    private Intent settingsIntent;
    /**
     * Stays null unless openAdsSettings ran; settingsIntent is the intent MainActivity started it
     * with, and leaveSettings passes it back with the result.
     */
    private ActivityController<SettingsActivity> settings;

    @After
    public void finish() {
        if (settings != null) {
            settings.pause().stop().destroy();
        }
        main.pause().stop().destroy();
    }

    private MainActivity start() {
        // The launcher hands over in onCreate and finishes.
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).create().destroy().get();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        settle();
        return main.get();
    }

    /** Runs posted work and lets a screen transition end; a test's settles stay far below 30 s. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The consent SDK's status and the choices its form records. */
    private static void consent(int status, String purposes) {
        // Both the SDK's status and the stored strings are set, so code that reads either one sees
        // the same choice; the strings go to the default shared preferences.
        UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication()).setConsentStatus(status);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IABTCF_PurposeConsents", purposes)
                .putString("IABTCF_VendorConsents", VENDOR_755)
                .putString("IABTCF_VendorLegitimateInterests", VENDOR_755)
                .apply();
    }

    /** The ad unit of the banner the ad slot shows, or "no banner". */
    private String bannerUnit() {
        ViewGroup slot = main.get().findViewById(R.id.ad_interstitial_slot);
        // A hidden slot and an empty slot both count as no banner.
        if (!slot.isShown() || slot.getChildCount() == 0) {
            return "no banner";
        }
        // String.valueOf turns a missing unit id into "null", so a shown AdView without a unit
        // reads "null", which is distinct from "no banner".
        return String.valueOf(((AdView) slot.getChildAt(0)).getAdUnitId());
    }

    private static Entitlement removeAds() {
        return RemoveAdsManager.getInstance(RuntimeEnvironment.getApplication()).getRemoveAdsPurchase().getEntitlement();
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was created and then dismissed stays the latest one, so only a showing
        // dialog is returned.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Clicks the consent dialog's button that opens the consent form. */
    private static void chooseOptions(Dialog dialog) {
        String label = dialog.getContext().getString(R.string.ad_text_5);
        // The options button can sit in either slot; it is picked by its label, and a slot that is
        // hidden or labelled differently is skipped.
        for (int id : new int[] {R.id.ad_house_slot, R.id.ad_close_button}) {
            Button button = dialog.findViewById(id);
            if (button.isShown() && label.contentEquals(button.getText())) {
                button.performClick();
                settle();
                return;
            }
        }
        // Reached only when neither slot holds a visible button with that label.
        throw new AssertionError("no " + label + " button");
    }

    /** The main menu's Settings button, then the Ads sub-screen. */
    private PreferenceFragmentCompat openAdsSettings() {
        main.get().findViewById(R.id.settingsButton).performClick();
        settle();
        // The Settings button starts SettingsActivity for a result; its intent is kept for
        // leaveSettings.
        settingsIntent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup();
        settle();
        adsScreen(settings.get()).findPreference("item_ads").performClick();
        // The Ads entry starts an intent aimed at the running settings activity, so it is
        // delivered with newIntent instead of building a second activity.
        settings.newIntent(shadowOf(settings.get()).getNextStartedActivity());
        settle();
        // The fragment is looked up again because newIntent put the Ads sub-screen in place of the
        // root.
        return adsScreen(settings.get());
    }

    private static PreferenceFragmentCompat adsScreen(SettingsActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void leaveSettings() {
        // Two presses of Back: the first returns from the Ads sub-screen to the root, and the
        // second finishes Settings.
        settings.get().onBackPressed();
        settings.get().onBackPressed();
        // The result is handed to MainActivity explicitly, because the two activities were built
        // separately.
        shadowOf(main.get()).receiveResult(settingsIntent, Activity.RESULT_CANCELED, null);
        settle();
    }

    private boolean showsMainMenu() {
        return main.get().findViewById(R.id.newGameButton) != null && main.get().findViewById(R.id.newGameButton).isShown();
    }

    /** New game, then a click on the gallery's selected variant, as the new-game screen starts one. */
    private void openGame() {
        main.get().findViewById(R.id.newGameButton).performClick();
        settle();
        GameScreens.clickSelectedVariant(main.get());
        settle();
    }

    private Cell firstEmptyCell() {
        return GameScreens.firstEmptyCell(GameScreens.puzzle(main.get()));
    }

    /** A player's entry with the default input (the digit first): the digit's key, then a tap on the cell. */
    private void enter(int digit, Cell cell) {
        // Keys are labelled from 1 while values count from 0, so enter(0, cell) types "1" and
        // expects the cell to hold 0.
        GameScreens.key(main.get(), String.valueOf(digit + 1));
        GameScreens.tap(main.get(), cell);
        settle();
        assertEquals(digit, GameScreens.puzzle(main.get()).getCell(cell).getValue());
    }

    /**
     * Opens the game, makes a move (the game then asks for an interstitial when one is due) and goes
     * back. True when an interstitial screen came between the game and the main menu.
     */
    private boolean interstitialOnTheWayBack() {
        openGame();
        enter(0, firstEmptyCell());
        main.get().onBackPressed();
        // The check comes after only 100 ms, before settle lets an interstitial screen pass, so an
        // interstitial is still on top here; the later settle must end on the main menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        boolean interstitial = !showsMainMenu();
        settle();
        assertTrue(showsMainMenu());
        return interstitial;
    }

    /**
     * The store as it would report a pending or a completed purchase. The store stand-in cannot: no
     * purchase verifies against the app's key.
     */
    private static void storeReports(boolean pending, boolean purchased) throws ReflectiveOperationException {
        // Here purchased sets isActive and clears isCancelled, pending is returned from
        // isSubscription, isPendingPurchase is always false, and the purchase flow never launches.
        Entitlement entitlement = new Entitlement() {
            public boolean isActive() { return purchased; }
            public boolean tryLaunchPurchaseFlow(Activity activity) { return false; }
            public boolean isCancelled() { return !purchased; }
            public boolean isPendingPurchase() { return false; }
            public boolean isSubscription() { return pending; }
        };
        EntitlementLiveData live = RemoveAdsManager.getInstance(RuntimeEnvironment.getApplication()).getRemoveAdsPurchase();
        // setEntitlement is not accessible from here, so it is found and called through reflection
        // on the manager's own live data; settle then lets its observers react.
        Method set = EntitlementLiveData.class.getDeclaredMethod("setEntitlement", Entitlement.class);
        set.setAccessible(true);
        set.invoke(live, entitlement);
        settle();
    }

    @Test
    public void removeAdsFromTheMainMenuAndFromSettingsEndsUnpaidWithAdsStillOn() {
        MainActivity activity = start();
        // At start, the slot is expected to show the banner pair's primary unit.
        String banner = AdUnitPair.forBanner().getPrimaryId();
        assertEquals(banner, bannerUnit());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menuPurchase));
        settle();
        // Buying opens no dialog and the purchase is left pending rather than active, so the
        // banner stays.
        assertNull(shownDialog());
        assertFalse(removeAds().isActive());
        assertTrue(removeAds().isPendingPurchase());
        assertEquals(banner, bannerUnit());

        PreferenceFragmentCompat ads = openAdsSettings();
        assertTrue(ads.findPreference("item_remove_ads").isVisible());
        ads.findPreference("item_remove_ads").performClick();
        settle();
        assertNull(shownDialog());
        assertFalse(removeAds().isActive());
        // The fragment is looked up again, and the entry stays visible because no purchase
        // completed.
        assertTrue(adsScreen(settings.get()).findPreference("item_remove_ads").isVisible());
        leaveSettings();
        assertEquals(banner, bannerUnit());
    }

    @Test
    public void consentRequiredAsksAndTheChoiceSetsTheAdLevel() {
        consent(ConsentInformation.ConsentStatus.REQUIRED, ALL_PURPOSES);
        start();
        Dialog dialog = shownDialog();
        // While consent is required, the slot shows an AdView without a unit id, which reads
        // "null".
        assertEquals("null", bannerUnit());

        chooseOptions(dialog);
        assertFalse(dialog.isShowing());
        // After the form records all purposes, the slot shows the native pair's primary unit.
        assertEquals(AdUnitPair.forNative().getPrimaryId(), bannerUnit());
    }

    @Test
    public void thePrivacyOptionsEntryInSettingsReopensTheConsentDialog() {
        consent(ConsentInformation.ConsentStatus.OBTAINED, ALL_PURPOSES);
        start();
        assertEquals(AdUnitPair.forNative().getPrimaryId(), bannerUnit());
        PreferenceFragmentCompat ads = openAdsSettings();
        // With every purpose consented, the summary reads Personalized ads.
        assertEquals("Personalized ads", ads.findPreference("eu_user_consent").getSummary().toString());

        ads.findPreference("eu_user_consent").performClick();
        Dialog dialog = shownDialog();
        // The reduced choices are stored after the dialog opens and before the options are chosen,
        // so the form records them.
        consent(ConsentInformation.ConsentStatus.OBTAINED, WITHOUT_PURPOSES_3_4);
        chooseOptions(dialog);
        assertEquals("Non-personalized ads", ads.findPreference("eu_user_consent").getSummary().toString());

        leaveSettings();
        assertNull(shownDialog());
        // Back on the main menu, the reduced consent puts the app-open pair's unit in the slot,
        // and no dialog is left showing.
        assertEquals(AdUnitPair.forAppOpen().getPrimaryId(), bannerUnit());
    }

    /** Wide screens (500 dp and more) show the banner; the game screen leaves the ads to interstitials. */
    @Test
    public void aBannerShowsInTheAdSlotOnWideScreensOutsideTheGame() {
        start();
        String banner = AdUnitPair.forBanner().getPrimaryId();
        assertEquals(banner, bannerUnit());
        openGame();
        assertEquals("no banner", bannerUnit());
        main.get().onBackPressed();
        settle();
        assertEquals(banner, bannerUnit());

        // At 480 dp, below the 500 dp threshold, the recreated main menu shows no banner.
        RuntimeEnvironment.setQualifiers("w480dp-h854dp");
        main.recreate();
        settle();
        assertTrue(showsMainMenu());
        assertEquals("no banner", bannerUnit());
    }

    /** None in a session's first 2 minutes, then at most one per 3 minutes (the pacing reads the elapsed-time clock). */
    @Test
    public void anInterstitialIsPacedBetweenTheGameAndTheMainMenu() {
        start();
        // The first trip falls within the session's first 2 minutes, so no interstitial comes.
        assertFalse(interstitialOnTheWayBack());

        // Moves the elapsed-time clock 2 minutes on; the first trip after that gets an
        // interstitial, and the trip right after falls inside the 3-minute gap and gets none.
        ShadowSystemClock.simulateDeepSleep(Duration.ofMinutes(2));
        assertTrue(interstitialOnTheWayBack());
        assertFalse(interstitialOnTheWayBack());

        // Another 3 minutes pass the gap, so one more interstitial is allowed.
        ShadowSystemClock.simulateDeepSleep(Duration.ofMinutes(3));
        assertTrue(interstitialOnTheWayBack());
    }

    /** A pending purchase wins over a purchase, a purchase over forced consent, forced consent over the consent status. */
    @Test
    public void theAdsDecisionTakesPendingPurchaseThenPurchaseThenForcedConsent() throws ReflectiveOperationException {
        consent(ConsentInformation.ConsentStatus.OBTAINED, ALL_PURPOSES);
        MainActivity activity = start();
        assertEquals(AdUnitPair.forNative().getPrimaryId(), bannerUnit());
        // Forced consent is switched on before the store reports, so each later state shows which
        // one wins.
        AdConsentHelper.getInstance(activity).setForcedConsent(true);

        // Pending: the purchase_pending text appears in the content view, no dialog opens, and the
        // slot holds an AdView without a unit.
        storeReports(true, false);
        TextView message = activity.findViewById(android.R.id.content).findViewById(R.id.text);
        assertEquals(activity.getString(R.string.purchase_pending), message.getText().toString());
        assertNull(shownDialog());
        assertEquals("null", bannerUnit());

        // Purchased: the slot is emptied or hidden and no dialog opens.
        storeReports(false, true);
        assertNull(shownDialog());
        assertEquals("no banner", bannerUnit());

        // After refresh the reported purchase no longer holds, so forced consent decides: a dialog
        // shows and the slot reads "null" again.
        RemoveAdsManager.getInstance(activity).refresh();
        settle();
        assertTrue(shownDialog() != null);
        assertEquals("null", bannerUnit());
    }

    /** No store app is installed here, so the listings open on the web. */
    @Test
    public void theUpgradeAndSiblingAppPromptsOpenTheirStoreListings() {
        MainActivity activity = start();
        // Parallel arrays, so index i pairs a menu item with its package.
        int[] menuItems = {R.id.menuUpgrade, R.id.menuMimevel3};
        String[] packages = {"com.mimevel.two.full", "com.mimevel.three.gp"};
        for (int i = 0; i < menuItems.length; i++) {
            assertTrue(shadowOf(activity).clickMenuItem(menuItems[i]));
            settle();
            ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            // Read from the application's shadow, where the started listing is recorded.
            Intent listing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, listing.getAction());
            // The listing opens as a web URL with the package as its id parameter.
            assertEquals("http://play.google.com/store/apps/details?id=" + packages[i], listing.getDataString());
        }
    }
}
