/*
 * Exposes the generated integer resource id for the ad timeout value.
 */
package core;

import com.mimevel.R;

/**
 * Integer resources.
 */
public abstract class IntegerResources {

    public static final int AD_TIMEOUT = R.integer.ad_timeout_ms;
}
