package com.mimevel.ads;

public abstract class AdAnimations {
    /**
     * Fixed int values used as animation ids. InterstitialAction reads the slide pair.
     */
    public static int fadeInAnim = 2131558428;
    public static int slideInAnim = 2131558430;
    public static int slideOutAnim = 2131558431;
}
