/*
 * Holds eight package-private strings, each made by StringCipher.decrypt from a fixed byte array
 * while the class initializes. AdUnitPair reads them in pairs, with keys one to four as primary
 * ids and five to eight as secondary ids, for banner, interstitial, app-open and native units in
 * that order. Because the work runs in static initializers, an exception from decrypt shows up as
 * ExceptionInInitializerError on first use of AdKeys, and each later use fails with
 * NoClassDefFoundError.
 */
package com.mimevel.ads;

import app.util.StringCipher;

abstract class AdKeys {
    /**
     * Primary id of the banner pair, matched with configKeyFive.
     */
    static final String configKeyOne = StringCipher.decrypt(new byte[]{-93, 99, -38, 49, 55, -75, 5, 26,
           116, 2, -97, 15, -60, 47, -34, -97,
            60, -29, 101, -13, 48, 41, 81, -16,
               -74, 31, -7, 49, -4, -120, -31, -9,
           20, 41, 81, -69, -106, -87, -66, -15, 106});

    /**
     * Primary id of the interstitial pair, matched with configKeySix.
     */
    static final String configKeyTwo = StringCipher.decrypt(new byte[]{-119, 2, -16, -108, -30, -29, -36,
            -105, 30, -19, -108, -17, 14, 115, -8,
            -3, -38, -84, 95, 41, -124, -69, 111,
            18, -89, -103, -61, -51, 59, 98, 50,
            -15, -27, 29, -43, -48, -128, -24, -109,
            -78, -51});

    /**
     * Primary id of the app-open pair, matched with configKeySeven.
     */
    static final String configKeyThree = StringCipher.decrypt(new byte[]{91, 68, 64, -90, -69, -10, 98,
            -4, -69, -28, -16, 73, 69, -115, 13,
            -66, 39, -70, 25, -108, 126, 99,
            93, -45, 35, 100, -68, -3, 46, -26,
            109, -45, 32, -73, -10, -33, 14, -98,
            103, -89, -124});

    /**
     * Primary id of the native pair, matched with configKeyEight.
     */
    static final String configKeyFour = StringCipher.decrypt(new byte[]{-13, 8, -64, -121, -75, 89, 22,
            -54, -89, 91, 30, 64, 46, -23, -80,
            -41, -108, 82, 38, -25, 36, 80,
            46, -14, -37, -46, -101, 58, 45,
            102, 66, -1, -79, -88, 63, -90,
            38, 7, -76, 89, 7});

    /**
     * Secondary id returned by AdUnitPair.forBanner.
     */
    static final String configKeyFive = StringCipher.decrypt(new byte[]{13, 51, 90, -42, -91, 72, 32, 124,
            5, 66, 55, 76, -55, 83, 87, 3,
            77, -18, -11, -26, 4, -108, -61,
            102, 25, 1, 0, 12, 41, -59, -21,
            -30, -7, 125, -36, -33, 82, -91, 1,
            3, -48});

    /**
     * Secondary id returned by AdUnitPair.forInterstitial.
     */
    static final String configKeySix = StringCipher.decrypt(new byte[]{-56, -23, 24, -73, -111, 62, 122,
            -12, 15, -79, -95, 68, -26, 12, -106,
            -59, 94, 75, -92, 114, -74, -107,
            -122, -27, 37, 84, -114, 30, 38,
            80, -60, -31, -116, 30, 19, -29,
            100, -41, 105, -92, -42});

    /**
     * Secondary id returned by AdUnitPair.forAppOpen.
     */
    static final String configKeySeven = StringCipher.decrypt(new byte[]{37, 115, 24, -85, -75, -13, -77,
            -94, -73, -85, 0, -34, 5, -16, -103,
            -106, 33, 96, -70, 30, 50, -5,
            -92, 36, -83, 31, -17, 99, 126,
            79, 87, 84, 36, 120, 117, -79,
            -47, 116, 116, 55, 9});

    /**
     * Secondary id returned by AdUnitPair.forNative.
     */
    static final String configKeyEight = StringCipher.decrypt(new byte[]{-64, -49, -88, 55, -28, -83, 27,
            -55, 88, -16, 96, 81, 97, 4, 62,
            9, -50, 117, -112, -7, -107, -115,
            75, 38, -31, 56, 43, -85, -51,
            -64, 76, 80, 112, -90, -116, 42,
            -78, -94, 70, -5, -14});
}
