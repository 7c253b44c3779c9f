/*
 * Computes an upper-case country code once per process and keeps it in a static field.
 * getCountryCode drives detectCountryCode, which asks simCountryCode first and networkCountryCode
 * only when that yields an empty string. Each step returns an empty string for a missing
 * TelephonyManager or a null or blank value, logging the reason at debug level.
 */
package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import logging.Logger;
import logging.LoggerFactory;

// Country code from the SIM, falling back to the network.
public abstract class CountryDetector {
  private static final Logger LOG = LoggerFactory.getLogger("TelephonyUtil");

  /**
   * Holds the first result, including an empty one, so a failed detection is not retried until the
   * process restarts.
   */
  private static String cachedCountryCode = null;

  public static String getCountryCode(Context context) {
    if (cachedCountryCode == null) {
      cachedCountryCode = detectCountryCode(context);
    }
    return cachedCountryCode;
  }

  private static String detectCountryCode(Context context) {
    TelephonyManager telephonyManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (telephonyManager == null) {
      LOG.debug("TelephonyManager is null");
      return "";
    }
    String simCountryCode = simCountryCode(telephonyManager);
    if (simCountryCode.isEmpty()) {
      return networkCountryCode(telephonyManager);
    }
    return simCountryCode;
  }

  private static String networkCountryCode(TelephonyManager telephonyManager) {
    String codeRaw = telephonyManager.getNetworkCountryIso();
    if (codeRaw == null) {
      LOG.debug("NetworkCountryIso is null");
      return "";
    }
    // Trimming before the length check makes whitespace-only values count as missing; Locale.US
    // keeps upper-casing independent of the device locale, e.g. " de " becomes "DE".
    String code = codeRaw.trim().toUpperCase(Locale.US);
    if (code.length() == 0) {
      LOG.debug("NetworkCountryIso is empty");
      return "";
    }
    LOG.debug("NetworkCountryIso: {}", code);
    return code;
  }

  private static String simCountryCode(TelephonyManager telephonyManager) {
    String codeRaw = telephonyManager.getSimCountryIso();
    if (codeRaw == null) {
      LOG.debug("SimCountryIso is null");
      return "";
    }
    String code = codeRaw.trim().toUpperCase(Locale.US);
    if (code.length() == 0) {
      LOG.debug("SimCountryIso is empty");
      return "";
    }
    LOG.debug("SimCountryIso: {}", code);
    return code;
  }
}
