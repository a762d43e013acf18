/*
 * Reads the signed-in user id and the purchase state into static fields at launch, then shows the
 * main layout, whose Home fragment works from those fields.
 */
package com.dravovik.videocalling.ui.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravovik.videocalling.R;
import com.dravovik.videocalling.ui.Constants.Constants;

/**
 * The launcher: reads the signed-in user and the purchase state from the preferences and shows Home.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * These are static so other screens and tests read and overwrite them directly. getuserid is
     * "" when no one has signed in, getpurchased is "0" unless a purchase stored "1", and
     * purchaseproduct is false by default.
     */
    public static String getuserid;
    public static String getpurchased;
    public static boolean purchaseproduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same preference file that SharedPrefrence and the tests use.
        SharedPreferences prefs = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);
        // "userid" is written by sign-in.
        getuserid = prefs.getString("userid", "");
        getpurchased = prefs.getString(Constants.PURCHASED, "0");
        purchaseproduct = prefs.getBoolean(Constants.PURCHASEPRO, false);
        // The values are read before the layout is set, so the Home fragment inside it finds them
        // already filled.
        setContentView(R.layout.activity_main);
    }
}
