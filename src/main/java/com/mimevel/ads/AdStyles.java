/*
 * Holds a single mutable static int named for the consent dialog theme.
 */
package com.mimevel.ads;

public abstract class AdStyles {
    public static int consentDialogTheme = 2132017537;
}
