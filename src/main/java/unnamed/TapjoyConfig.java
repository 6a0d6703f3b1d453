/*
 * Groups preference and SDK configuration strings: PREFS_NAME and PREFS_KEY name a preference file
 * and an entry in it, the names ending in _KEY or _NAME are lookup labels, and the primary and
 * secondary SDK keys hold the same string.
 */
package unnamed;

public class TapjoyConfig {
    public static final String PREFS_NAME = "tapjoySamplePrefs";
    public static final String PREFS_KEY = "tapjoyPrefsKey";
    public static final String SDK_KEY_PRIMARY = "YOUR_TAPJOY_APP_ID";
    public static final String SECRET_KEY_NAME = "SECRET_KEY";
    public static final String SECRET_KEY_VALUE = "YOUR_TAPJOY_SECRET_KEY";
    public static final String SDK_KEY_SECONDARY = "YOUR_TAPJOY_APP_ID";
    public static final String CURRENCY_IDS_KEY = "CURRENCY_IDS";
    public static final String APP_ID_KEY = "APP_ID";
    public static final String ACTIVE_CURRENCY_ID_KEY = "ACTIVE_CURRENCY_ID";
    public static final String MANAGED_KEY = "MANAGED";
}
