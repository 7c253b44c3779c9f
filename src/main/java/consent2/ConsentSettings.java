package consent2;

import android.content.Context;

import consentsdk.BuildFlags;
import consentsdk.DeviceIdHasher;

import java.util.ArrayList;
import java.util.List;

/**
 * ConsentSettings allows publisher to specify settings needed for consent information update. Use {@link ConsentSettings.Builder} to create an instance of this class.
 */
public class ConsentSettings {

    private final boolean debugEnabled;

    private final int debugGeography;

    /**
     * debugGeography is copied from the builder here, so later builder changes do not affect a
     * built instance.
     */
    private ConsentSettings(boolean debugEnabled, Builder builder) {
        this.debugEnabled = debugEnabled;
        this.debugGeography = builder.debugGeography;
    }

    public int getDebugGeography() {
        return debugGeography;
    }
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    /** Builder class for creating instances of {@link ConsentSettings}. */
    public static class Builder {

        private final Context context;
        private final List testDeviceIds = new ArrayList();

        private int debugGeography = 0;

        private boolean forceDebug;


        /**
         * Creates a new {@link ConsentSettings.Builder} with the given {@link Context}.
         *
         * @param context whose application context is kept by the builder
         *
         */
        public Builder(Context context) {
            // Only the application context is kept, so the builder does not hold on to an
            // Activity.
            this.context = context.getApplicationContext();
        }


        public ConsentSettings build() {

            // Debug is on when BuildFlags.isDebug(true) is true, when the hashed device id is in
            // testDeviceIds, or when forceDebug is set. testDeviceIds starts empty.
            boolean debugEnabled = (BuildFlags.isDebug(true)
                    || testDeviceIds.contains(DeviceIdHasher.hashDeviceId(context)))
                    || forceDebug;
            return new ConsentSettings(debugEnabled, this);
        }
    }
}
