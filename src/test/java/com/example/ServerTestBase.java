/*
 * Robolectric base for server-backed tests. Before each test it starts ApiServer at the address in
 * R.string.IP_address and writes a user_phone into the same preferences Global reads. After each
 * test it stops the server. await drives the main looper in a polling loop.
 */
package com.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.example.jczp.R;
import com.example.stubserver.ApiServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test against a fresh stand-in server, with the seed user logged in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        server = ApiServer.start(app.getString(R.string.IP_address));
        login("13800000000");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void login(String phone) {
        // commit() writes synchronously, so the login is in place before any screen starts.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("user_phone", phone).commit();
    }

    /** Runs the main looper until the condition holds (server replies come in on other threads). */
    public static void await(BooleanSupplier condition) {
        // Ten seconds in all, checked every 20 ms of real time; the sleep lets worker threads make
        // progress between idles.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
