/*
 * Wraps the private preferences file "config". Each overload picks the int, boolean or String
 * accessor from the Java type of the value or default passed in, so a key must be read with the
 * type it was written with.
 */
package com.ralvazo.ldwinnovation.myapplication.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file; the type of a value follows the value or default passed in.
 */
public class SharePreferenceUtils {

    private static final String FILE_NAME = "config";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putValueToSP(Context context, String key, int value) {
        // apply updates the in-memory copy at once and writes to disk later, so a read right after
        // sees the new value.
        getSP(context).edit().putInt(key, value).apply();
    }

    public static void putValueToSP(Context context, String key, boolean value) {
        getSP(context).edit().putBoolean(key, value).apply();
    }

    public static void putValueToSP(Context context, String key, String value) {
        getSP(context).edit().putString(key, value).apply();
    }

    public static int getValueFromSP(Context context, String key, int defValue) {
        // Reading a key that was stored with another type, for example a boolean, throws
        // ClassCastException.
        return getSP(context).getInt(key, defValue);
    }

    public static boolean getValueFromSP(Context context, String key, boolean defValue) {
        return getSP(context).getBoolean(key, defValue);
    }

    public static String getValueFromSP(Context context, String key, String defValue) {
        return getSP(context).getString(key, defValue);
    }
}
