/*
 * Exercises the Home screen and the call screen together against the test server and the shared
 * database. open() starts MainActivity as the launcher would, and can wait until the profile reply
 * enables the start button. Call tests open two Homes for two users, so one room and its database
 * entries link their CallActivity instances. Other tests end a call where no partner exists, then
 * pause and resume Home so it reads the flags the call screen left.
 */
package com.dravovik.videocalling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.dravovik.videocalling.call.CallActivity;
import com.dravovik.videocalling.ui.Activity.MainActivity;
import com.dravovik.videocalling.ui.Activity.PrivacyActivity;
import com.dravovik.videocalling.ui.Constants.Constants;
import com.dravovik.videocalling.ui.Fragment.HomeFragment;
import com.dravovik.videocalling.ui.Models.AboutModels;
import com.dravovik.videocalling.ui.Models.CallUserData;
import com.dravovik.videocalling.ui.Utils.SharedPrefrence;
import com.dravovik.videocalling.ui.Utils.Tools;
import com.dravovik.videocalling.ui.time_counter.RewardVideoDialogShowActivity;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends AppTest {
    /**
     * Holds the most recently opened Main, so tests can pause and resume it to make Home read the
     * call flags.
     */
    private ActivityController<MainActivity> controller;

    /** Starts the app as its launcher does, for the user signed in, and waits for the profile. */
    private MainActivity open(boolean waitForProfile) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Drops activities started during setup, so later checks only see what a test's own
        // actions started.
        shadowOf(main).clearNextStartedActivities();
        if (waitForProfile) {
            // The start button stays disabled until the profile reply arrives.
            idleUntil(main.findViewById(R.id.btnStartCall)::isEnabled);
        }
        return main;
    }

    private static HomeFragment home(MainActivity main) {
        // Home is a fragment inside Main's layout, found by its container id.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.home);
    }

    private static Intent nextStarted(android.app.Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails at once if the next activity started is of another type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static CallActivity call(Intent intent) {
        // Builds a call screen from the intent Home produced, or from a hand-made one.
        return Robolectric.buildActivity(CallActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeOpensWithCameraPermissionsProfileSettingsAndBilling() throws Exception {
        MainActivity main = open(true);
        HomeFragment home = home(main);
        View camera = main.findViewById(R.id.camera);
        // The camera preview is active while Home is resumed.
        assertTrue(camera.isActivated());
        // The first permission in the last request is audio.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Home's profile and settings are private fields, so they are read by reflection.
        CallUserData me = ReflectionHelpers.getField(home, "callUserData");
        assertEquals("Anna Berg", me.getFullName());
        assertEquals(Constants.CONNECTION + "uploads/user.png", me.getDpUrl());
        AboutModels about = ReflectionHelpers.getField(home, "modelAbout");
        // The settings reply arrives separately from the profile reply, so the test waits for it.
        idleUntil(() -> "vip_monthly".equals(about.getInappProductID()));
        assertNotNull(ReflectionHelpers.getField(home, "bp"));
        // Pausing turns the preview off again.
        controller.pause();
        assertFalse(camera.isActivated());
    }

    @Test
    public void noNetworkShowsTheWarningInsteadOfListeningAndStartCallOpensItsOwnRoom() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: Home must show its warning dialog and must not listen for waiting
        // rooms.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity main = open(true);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.bt_close));
        // A waiting room is written anyway. The single looper pass lets any listener react, and
        // waitingRoom stays null because none was attached.
        FirebaseDatabase.getInstance().getReference().child("online_devices").setValue("room");
        idleUntil(() -> true);
        assertNull(ReflectionHelpers.getField(home(main), "waitingRoom"));
        main.findViewById(R.id.btnStartCall).performClick();
        // With no waiting room known, starting a call opens a new room as its first user.
        assertEquals("First_User", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("first_or_second"));
    }

    @Test
    public void privacyButtonOpensThePolicy() throws Exception {
        MainActivity main = open(false);
        main.findViewById(R.id.btnPrivacyPolicy).performClick();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, nextStarted(main, PrivacyActivity.class)).setup().get();
        // The policy screen shows the string resource's text unchanged.
        assertEquals(main.getString(R.string.privacy_policy), text(privacy, R.id.privacy_text));
    }

    @Test
    public void recommendOpensAShareChooserWithTheLink() throws Exception {
        MainActivity main = open(false);
        main.findViewById(R.id.btnRateUs).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the plain share intent, whose text names the app's package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.dravovik.videocalling"));
    }

    @Test
    public void vipDialogOffersTheSubscriptionUnpaidAndShowsTheExpiryPaid() throws Exception {
        MainActivity main = open(false);
        main.findViewById(R.id.btnVIP).performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        // The unpaid tap starts the purchase. The label stays "Subscribe" and nothing is saved,
        // because billing reports no purchase.
        vip.findViewById(R.id.btnvip).performClick();
        assertEquals("Subscribe", ((TextView) vip.findViewById(R.id.btnvip)).getText().toString());
        assertFalse("billing answers unpaid", prefs().contains(Constants.PURCHASED));

        // Marks the user as paid before Main reads preferences again.
        prefs().edit().putString(Constants.PURCHASED, "1").commit();
        Constants.EXPIRED = "15 Jan 2027";
        main = open(false);
        main.findViewById(R.id.btnVIP).performClick();
        vip = ShadowDialog.getLatestDialog();
        // A paid user's label is "expired: " followed by Constants.EXPIRED unchanged.
        assertEquals("expired: 15 Jan 2027", ((TextView) vip.findViewById(R.id.btnvip)).getText().toString());
        assertEquals(main.getString(R.string.vipcongrats), ((TextView) vip.findViewById(R.id.pricesubs)).getText().toString());
        assertEquals(main.getString(R.string.vipcongratsdesc), ((TextView) vip.findViewById(R.id.monthly)).getText().toString());
    }

    @Test
    public void randomCallMatchesTwoUsersAndEndsWhenOneHangsUp() throws Exception {
        MainActivity anna = open(true);
        // The second Main reads user "2" as it opens, so the two Homes stand for two users.
        signIn("2");
        MainActivity tomas = open(true);
        // The first Home knows no waiting room, so it opens a new one as first user.
        anna.findViewById(R.id.btnStartCall).performClick();
        Intent first = shadowOf(anna).getNextStartedActivityForResult().intent;
        assertEquals("First_User", first.getStringExtra("first_or_second"));
        // The second Home learns the room through the database, not through the intent, so the
        // test waits until its waitingRoom matches.
        idleUntil(() -> first.getStringExtra("org.appspot.apprtc.ROOMID").equals(ReflectionHelpers.getField(home(tomas), "waitingRoom")));
        tomas.findViewById(R.id.btnStartCall).performClick();
        Intent second = shadowOf(tomas).getNextStartedActivityForResult().intent;
        assertEquals("Second_User", second.getStringExtra("first_or_second"));
        // Both call screens share one room key, so each one's partner path is the other's own
        // path.
        assertEquals(first.getStringExtra("org.appspot.apprtc.ROOMID"), second.getStringExtra("org.appspot.apprtc.ROOMID"));

        CallActivity annaCall = call(first);
        CallActivity tomasCall = call(second);
        // Each side's name shows only once the other side's entry is stored.
        idleUntil(() -> text(annaCall, R.id.partner_name).equals("Tomas Novak") && text(tomasCall, R.id.partner_name).equals("Anna Berg"));
        assertEquals("Stockholm", text(tomasCall, R.id.partner_address));
        // The second user hangs up: their own entry is removed, so the first side's listener sees
        // null after partnerJoined was set.
        tomasCall.findViewById(R.id.btnHangup).performClick();
        assertTrue(tomasCall.isFinishing());
        idleUntil(annaCall::isFinishing);
        // Only the side that saw its partner leave sets the partner-closed flag.
        assertTrue(SharedPrefrence.getKEY_OTHER_PARTNER_CLOASD(anna));
    }

    @Test
    public void callScreenWaitsForTheSecondUserAndEndsWhenTheFirstHasLeft() throws Exception {
        Intent waiting = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class)
                .putExtra("org.appspot.apprtc.ROOMID", "room1").putExtra("first_or_second", "First_User");
        CallActivity first = call(waiting);
        // One pass delivers the initial empty snapshot, which must not end the first user's call.
        idleUntil(() -> true);
        assertFalse("the first user waits", first.isFinishing());
        first.findViewById(R.id.btnHangup).performClick();
        assertTrue(first.isFinishing());
        // Hanging up does not set the partner flag, but it does set IsVideoShow.
        assertFalse(SharedPrefrence.getKEY_OTHER_PARTNER_CLOASD(first));
        assertTrue(SharedPrefrence.getIsVideoShow(first));

        // The same intent now carries the second role. The first user's entry is absent, so the
        // initial empty snapshot ends this call at once.
        CallActivity second = call(waiting.putExtra("first_or_second", "Second_User"));
        idleUntil(second::isFinishing);
        assertTrue("the first user had left", SharedPrefrence.getKEY_OTHER_PARTNER_CLOASD(second));
    }

    /** A second user's call whose first user has gone: it ends as when the partner hangs up. */
    private void partnerHangsUp() throws Exception {
        CallActivity call = call(new Intent(RuntimeEnvironment.getApplication(), CallActivity.class)
                .putExtra("org.appspot.apprtc.ROOMID", "gone").putExtra("first_or_second", "Second_User"));
        idleUntil(call::isFinishing);
    }

    @Test
    public void continueDialogAfterThePartnerHungUp() throws Exception {
        MainActivity main = open(true);
        partnerHangsUp();
        // Resuming makes Home read the flags this call left.
        controller.pause().resume();
        Dialog again = ShadowDialog.getLatestDialog();
        // The dialog's my_template view is hidden, and Home shows its continue layer.
        assertEquals(View.GONE, again.findViewById(R.id.my_template).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rolContinue).getVisibility());
        // Cancel brings back the normal layout and hides the continue layer.
        again.findViewById(R.id.btnCancel).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rolParent).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rolContinue).getVisibility());

        partnerHangsUp();
        controller.pause().resume();
        // Lets the dialog finish showing before its button is clicked.
        idleUntil(() -> true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();
        // Continue starts a new call, which opens its own room as first user.
        assertEquals("First_User", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("first_or_second"));
    }

    @Test
    public void rewardVideoOnceAfterACallForAnUnpaidUserOnly() throws Exception {
        MainActivity main = open(true);
        partnerHangsUp();
        controller.pause().resume();
        // An unpaid user gets the reward screen on the first resume after a call.
        Intent reward = nextStarted(main, RewardVideoDialogShowActivity.class);
        RewardVideoDialogShowActivity offer = Robolectric.buildActivity(RewardVideoDialogShowActivity.class, reward).setup().get();
        offer.findViewById(R.id.btnClose).performClick();
        assertTrue(offer.isFinishing());
        controller.pause().resume();
        // After that resume, IsVideoShow no longer triggers the offer, so a second resume starts
        // nothing.
        assertNull("once", shadowOf(main).getNextStartedActivity());

        // The same sequence for a paid user starts no reward screen.
        prefs().edit().putString(Constants.PURCHASED, "1").commit();
        main = open(true);
        partnerHangsUp();
        controller.pause().resume();
        assertNull("a paid user sees none", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void boughtSubscriptionIsSavedSentAndRestartsMainAsPaid() throws Exception {
        MainActivity main = open(true);
        // Clearing the name lets the wait below see the profile being fetched again after the
        // purchase.
        Constants.FULLNAME = "";
        // Calls the billing callback directly, as a completed purchase would.
        home(main).onProductPurchased("vip_monthly", null);
        assertTrue(prefs().getBoolean(Constants.PURCHASEPRO, false));
        assertTrue(MainActivity.purchaseproduct);
        Intent restart = nextStarted(main, MainActivity.class);
        // Main is restarted with a cleared task, so the old screens do not stay under it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, 1);
        // The expected expiry is one calendar month from now, formatted the way the app formats
        // it, and it must match what the server stored.
        String expiry = Tools.getFormattedDateSimple(month.getTimeInMillis());
        idleUntil(() -> expiry.equals(server.users.optJSONObject("1").optString("expired")) && Constants.FULLNAME.equals("Anna Berg"));
        Robolectric.buildActivity(MainActivity.class, restart).setup();
        // The restarted Main reads the purchase state saved by the purchase as "1".
        assertEquals("1", MainActivity.getpurchased);

        MainActivity.purchaseproduct = false;
        // Billing starts up with no owned products, so it must not mark the user as paid.
        home(main).onBillingInitialized();
        assertFalse("billing owns nothing here", MainActivity.purchaseproduct);
    }
}
