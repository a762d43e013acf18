/*
 * Static configuration and shared state: request URLs built from one server base, the preference
 * file and key names, and the user's profile fields. Screens read these fields when they draw, and
 * they are rewritten when the server's profile arrives. Every field except the preference names is
 * mutable, and that mutable state lives for the whole process.
 */
package com.dravovik.videocalling.ui.Constants;

/**
 * The signed-in user's profile as the screens show it, the server's URLs and the preference names.
 * The profile values start empty and are filled from the server's userdata reply.
 */
public class Constants {
    // The app's server; the setting "videocalling.server" points it at another address.
    public static String CONNECTION = System.getProperty("videocalling.server", "http://localhost:8089/");
    /**
     * Each URL is joined to CONNECTION once, when the class loads. Changing CONNECTION afterwards
     * leaves these unchanged, which is why the tests replace EDITPROFILE itself.
     */
    public static String EDITPROFILE = CONNECTION + "editprofile";
    public static String UPLOADPHOTO = CONNECTION + "uploadphoto/";
    public static String USERDATA = CONNECTION + "userdata";
    public static String UPDATEPURCHASEACTIVE = CONNECTION + "updatepurchaseactive";
    public static String SETTINGAPP = CONNECTION + "setting";

    /**
     * One file holds everything: the user id, the purchase state and the call flags.
     */
    public static final String PREF_NAME = "videocalling";
    /**
     * PURCHASEPRO holds a boolean and PURCHASED holds a string, "0" by default and "1" once paid.
     * The same key must be read with the type it was written with.
     */
    public static final String PURCHASEPRO = "purchasepro";
    public static final String PURCHASED = "purchased";

    // Picasso rejects an empty path, so the photo starts as null: nothing is loaded.
    public static String IMAGE = null;
    /**
     * Empty strings mean "not loaded yet"; the edit screen shows whatever these hold when it
     * opens.
     */
    public static String FULLNAME = "";
    public static String SHOWME = "";
    public static String AGE = "";
    public static String LIKE = "";
    public static String GENDER = "";
    public static String VISITOR = "";
    public static String MATCHED = "";
    public static String MYLOCATION = "";
    public static String HEIGHT = "";
    public static String WEIGHT = "";
    public static String RELATIONSHIP = "";
    public static String NATION = "";
    public static String OCCUPATION = "";
    public static String COMPANY = "";
    public static String ABOUT = "";
    public static String BIRTHDAY = "";
    public static String INTERESTING = "";
    /**
     * The subscription's expiry, already formatted by Tools. The VIP dialog shows it after
     * "expired: ".
     */
    public static String EXPIRED = "";
}
