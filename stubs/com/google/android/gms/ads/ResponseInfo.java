// Stand-in for Google Mobile Ads (play-services-ads): the ad network's response details. No ad
// network answers here, so no response info is ever handed out.
package com.google.android.gms.ads;

public final class ResponseInfo {

    private ResponseInfo() {
    }

    public String getResponseId() {
        return null;
    }

    public String getMediationAdapterClassName() {
        return null;
    }
}
