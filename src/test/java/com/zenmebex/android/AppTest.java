/*
 * Base for Robolectric tests. Before each test it takes the application context, loads the active
 * Gathering and starts a GatheringServer; after each test it stops that server. Subclasses seed
 * content providers with insert and use idleUntil to drive posted and background work until an
 * expected state appears.
 */
package com.zenmebex.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zenmebex.android.data.configuration.Gathering;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.GatheringServer;

/**
 * Runs each test with the app in Robolectric and the stand-in server on the port of the
 * gathering's api_url.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Context context;
    protected Gathering gathering;
    protected GatheringServer server;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        gathering = Gathering.getActive(context);
        // Only the port of the configuration's base resource URI is used, so the server listens
        // where the app sends its requests.
        server = new GatheringServer(gathering.getConfiguration().getResourceUri("").getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, ten seconds from the call.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs queued main-looper tasks, so a state reached by posted work is
            // seen on the first pass. The 20 ms sleep gives background threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // fail throws an AssertionError, which ends the loop.
            if (System.currentTimeMillis() > deadline) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Inserts a row of alternating column names and values. */
    protected Uri insert(Uri uri, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        // Arguments are read two at a time. An odd count throws ArrayIndexOutOfBoundsException on
        // the last name, and a name that is not a String fails the cast.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            // Every value is stored as its string form, so 1 becomes "1", while null stays null.
            values.put((String) columnsAndValues[i], columnsAndValues[i + 1] == null ? null : String.valueOf(columnsAndValues[i + 1]));
        }
        return context.getContentResolver().insert(uri, values);
    }
}
