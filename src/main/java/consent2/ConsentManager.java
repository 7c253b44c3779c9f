package consent2;

import android.content.Context;

import consentsdk.ConsentSdk;

public abstract class ConsentManager {

    /**
     * Returns an instance of `ConsentInformation`
     * @param context used to obtain the SDK instance
     */
    public static ConsentInformation getConsentInformation(Context context) {
        // Each call goes through ConsentSdk.getInstance(context) rather than keeping a reference
        // here.
        return ConsentSdk.getInstance(context).getConsentInformation();
    }

    /**
     * Loads a consent form.
     * @param context used to obtain the SDK instance
     * @param onInfoReadyListener callback that receives the `ConsentForm`
     * @param onFormReadyListener second callback of the form loader
     */
    public static void loadConsentForm(Context context, OnConsentInformationReadyListener onInfoReadyListener, OnConsentFormReadyListener onFormReadyListener) {
        // Both listeners go to the form loader. onInfoReadyListener receives a ConsentForm, while
        // onFormReadyListener receives a ConsentForm2.
        ConsentSdk.getInstance(context).getFormLoader().loadForm(onInfoReadyListener, onFormReadyListener);
    }


    public interface OnConsentFormReadyListener {
        void onConsentFormReady(ConsentForm2 consentForm);
    }

    public interface OnConsentInformationReadyListener {
        /**
         * @param consentForm a consent form.
         */
        void onConsentInformationReady(ConsentForm consentForm);
    }
}
