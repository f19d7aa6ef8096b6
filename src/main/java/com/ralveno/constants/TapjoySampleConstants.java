/*
 * Groups shared string constants: a preferences file name and key, key names for app, secret key,
 * currency and managed settings, and fixed values for the non-managed case, with no logic or state
 * of its own.
 */
package com.ralveno.constants;

public class TapjoySampleConstants {
    public static final String TAPJOY_SAMPLE_PREFS = "tapjoySamplePrefs";
    public static final String TAPJOY_PREFS_KEY = "tapjoyPrefsKey";

    public static final String APP_ID = "APP_ID";
    public static final String SECRET_KEY = "SECRET_KEY";
    public static final String ACTIVE_CURRENCY_ID = "ACTIVE_CURRENCY_ID";
    public static final String CURRENCY_IDS = "CURRENCY_IDS";
    public static final String MANAGED = "MANAGED";
    public static final String APP_ID_NONMANAGED = "YOUR_TAPJOY_APP_ID";
    public static final String SECRET_KEY_NONMANAGED = "YOUR_TAPJOY_SECRET_KEY";
    public static final String CURRENCY_ID_NONMANAGED = "YOUR_TAPJOY_APP_ID";
}
