// Stand-in for Google Mobile Ads (play-services-ads): an ad load error.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
