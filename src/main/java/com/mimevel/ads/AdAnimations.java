package com.mimevel.ads;

public abstract class AdAnimations {
    /**
     * Fixed int values used as layout ids. InterstitialAction reads the interstitial pair.
     */
    public static int consentDialogLayout = 2131558428;
    public static int interstitialContentLayout = 2131558430;
    public static int interstitialRootLayout = 2131558431;
}
