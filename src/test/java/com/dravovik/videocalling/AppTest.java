/*
 * Base for the app's Robolectric tests. Before each test it starts the app's server at the base
 * URL, clears the whole database and signs in user "1". Subclasses use prefs() to set purchase
 * state, and idleUntil() to wait for server replies and database events that arrive on the main
 * looper.
 */
package com.dravovik.videocalling;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dravovik.videocalling.ui.Constants.Constants;
import com.google.firebase.database.FirebaseDatabase;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** What the app's tests share: the app's server, seeded afresh, an empty database and the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A fresh server for each test; subclasses read its users and gallery data to check what the
     * app sent.
     */
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        // Started at the same base URL the app's Constants use, so every request URL reaches it.
        server = AppServer.start(Constants.CONNECTION);
        // Clears rooms and entries left by earlier tests, which would otherwise match or end new
        // calls.
        FirebaseDatabase.getInstance().getReference().removeValue();
        signIn("1");
    }

    /** As sign-in does: the user's id in the app's preferences. */
    protected static void signIn(String userid) {
        // commit() is synchronous, so the id is stored before the next activity reads it.
        prefs().edit().putString("userid", userid).commit();
    }

    protected static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Runs the main looper, where replies and database events arrive, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 seconds of wall-clock time. Each round idles 20 ms of looper time and
        // then sleeps 20 ms of real time, so the background reply threads can progress: about 250
        // rounds at most.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked before the deadline, so a condition that comes true in the
            // last round still passes.
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
