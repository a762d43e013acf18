/*
 * Typed getters and setters over three boolean call flags in the app's single preference file. The
 * call screen writes them as it ends, and Home reads them when it resumes. Every flag reads false
 * until it is first written.
 */
package com.dravovik.videocalling.ui.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravovik.videocalling.ui.Constants.Constants;

/**
 * The call's flags, kept in the app's preferences: the call screen sets them, Home reads them when
 * it is shown again.
 */
public class SharedPrefrence {
    /**
     * The stored key strings: changing one loses any value already saved under the old name.
     */
    private static final String KEY_OTHER_PARTNER_CLOASD = "KEY_OTHER_PARTNER_CLOASD";
    private static final String IS_VIDEO_SHOW = "IsVideoShow";
    private static final String VIDEO_CALL_ACTIVITY_VALUE = "VideoCallActivityValue";

    /**
     * The file named by Constants.PREF_NAME, shared with MainActivity and the tests.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
    }

    /** True when the partner ended the last call. */
    public static boolean getKEY_OTHER_PARTNER_CLOASD(Context context) {
        return prefs(context).getBoolean(KEY_OTHER_PARTNER_CLOASD, false);
    }

    public static void setKEY_OTHER_PARTNER_CLOASD(Context context, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after this already sees the new value.
        prefs(context).edit().putBoolean(KEY_OTHER_PARTNER_CLOASD, value).apply();
    }

    /** True when a call has ended and the reward video is still to be offered. */
    public static boolean getIsVideoShow(Context context) {
        return prefs(context).getBoolean(IS_VIDEO_SHOW, false);
    }

    public static void setIsVideoShow(Context context, boolean value) {
        prefs(context).edit().putBoolean(IS_VIDEO_SHOW, value).apply();
    }

    /** True while the call screen is open. */
    public static void setVideoCallActivityValue(Context context, boolean value) {
        // Only written here; there is no getter for this key in this class.
        prefs(context).edit().putBoolean(VIDEO_CALL_ACTIVITY_VALUE, value).apply();
    }
}
