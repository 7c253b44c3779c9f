// Stand-in for Google's User Messaging Platform (UMP) consent SDK: the entry points. A consent form
// loads wherever one is available (see ConsentInformation); elsewhere loading fails.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        ConsentInformation information = getConsentInformation(context);
        Handler handler = new Handler(Looper.getMainLooper());
        // Success depends only on the stored status, while the real SDK downloads the form and can
        // also fail on network errors.
        if (information.isConsentFormAvailable()) {
            handler.post(() -> onSuccess.onConsentFormLoadSuccess(new ConsentForm(information)));
        } else {
            handler.post(() -> onFailure.onConsentFormLoadFailure(new FormError(3, "No consent form is available")));
        }
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
