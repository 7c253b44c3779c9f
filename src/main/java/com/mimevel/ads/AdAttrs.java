/*
 * Attribute identifiers the ads code resolves from the theme; adBannerStyle copies bannerStyle.
 */
package com.mimevel.ads;

public abstract class AdAttrs {

    public static int bannerStyle = 0x7f04002f;
    public static int adBannerStyle = bannerStyle;

    public static int consentDialogTheme = 0x7f040031;

    public static int interstitialDelay = 0x7f040035;
}
