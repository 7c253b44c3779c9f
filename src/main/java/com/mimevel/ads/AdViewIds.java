/*
 * Copies six view and tag ids from the generated R.id class into mutable static fields;
 * BannerAdController reads the padding and pause-state tag keys.
 */
package com.mimevel.ads;

import com.mimevel.R;

public abstract class AdViewIds {
    public static int bannerSlotId = R.id.ad_banner_slot;
    public static int interstitialSlotId = R.id.ad_interstitial_slot;
    public static int pauseStateTagKey = R.id.ad_pause_state_tag_key;
    public static int paddingTagKey = R.id.ad_padding_tag_key;
    public static int closeButtonId = R.id.ad_close_button;
    public static int houseAdSlotId = R.id.ad_house_slot;
}
