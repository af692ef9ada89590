/*
 * Gives each subclass a fresh RingtoneServer for every test and stops it afterwards; JUnit runs
 * these @Before steps ahead of a subclass's own. A test can stop the server early to make requests
 * fail, and the @After stop then runs a second time.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.ResponseCache;
import java.util.function.BooleanSupplier;

import ringtoneserver.RingtoneServer;

/** Starts the stand-in server and points the app's hosts at it; AsyncTasks run inside execute(). */
abstract class ServerTest {
    RingtoneServer server;

    @Before
    public void startServer() throws Exception {
        ResponseCache.setDefault(null); // an earlier test's HTTP response cache
        server = new RingtoneServer(new File("stubs/ringtoneserver"));
        // These properties proxy plain http only, so any host name, such as tones.example, reaches
        // the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Completion still reaches the main looper through AsyncTask's handler, which is why the
        // tests call idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // an installed app whose activity answers the filter's intents
    static void answer(String packageName, IntentFilter filter) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // Implicit startActivity matches only filters that carry CATEGORY_DEFAULT, so it is added
        // here.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // for work that another thread posts to the main looper
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times with 10 ms between tries, about 2 s in all, idling each round; if
        // the condition is still false, the assertTrue fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
