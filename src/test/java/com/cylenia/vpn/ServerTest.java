package com.cylenia.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.cylenia.standin.ApiServerStandIn;
import com.cylenia.vpn.utils.network.ApiComms;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that talk to the API server stand-in: it starts before the app is created, and
 * the settings point the app's API and log links at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static ApiServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServerStandIn.start(0);
        System.setProperty("cylenia.api_link", server.url());
        System.setProperty("cylenia.log_link", server.logUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("cylenia.api_link");
        System.clearProperty("cylenia.log_link");
    }

    /** Points the app's API link at a local port where nothing listens, so its requests fail; resetStatics points it back. */
    protected static void apiOutOfReach() {
        System.setProperty("cylenia.api_link", "http://127.0.0.1:1/");
    }

    /** Also clears ApiComms' static *_IN_PROGRESS flags, which outlive a test. */
    @After
    public void resetStatics() throws IllegalAccessException {
        System.setProperty("cylenia.api_link", server.url());
        AppClass.vpnController = null;
        AppClass.LIB_ERROR = false;
        for (Field flag : ApiComms.class.getFields()) if (flag.getType() == boolean.class && Modifier.isStatic(flag.getModifiers())) flag.setBoolean(null, false);
    }

    /** How many times the receiver is registered for the action: a screen that comes back must not add a second registration. */
    protected static int registrations(String action, BroadcastReceiver receiver) {
        return Collections.frequency(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)), receiver);
    }

    /** Runs the main looper until the condition holds or the time is out (network replies arrive on other threads). */
    protected static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }
}
