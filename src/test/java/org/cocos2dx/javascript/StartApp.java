/*
 * Runs the whole app once outside a device and replays a file of game actions against it. main
 * passes the file path through a system property and runs Run with JUnitCore. Run starts
 * BackendServer, points AppSDK at it, accepts the launch agreement, opens the activity that
 * LaunchActivity started, then posts each non-blank line to SDKBridge. The process exits 0 only
 * when that run succeeded.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.stub.BackendServer;
import com.lanbero.user.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start: runs the app under Robolectric (the Android host) with the backend stand-in on
 * loopback, plays the game's JS part by handing each line of a JSON-lines file to SDKBridge, and
 * prints every script that the SDK sends back to JS (the engine stand-in prints them).
 * Usage: StartApp FILE
 */
public class StartApp {
    public static void main(String[] args) {
        // a system property reaches the sandbox, which loads its own copy of this class
        System.setProperty("start.actions", args[0]);
        Result result = JUnitCore.runClasses(Run.class);
        // Each failure's stack trace goes to stderr; JUnitCore.runClasses itself prints nothing
        // about them.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the main looper for the given time while network answers arrive. */
    static void pump(long millis) throws InterruptedException {
        // Each 50 ms step advances both the looper clock and real time. A time that is not a
        // multiple of 50 rounds up, so pump(120) runs three steps, 150 ms.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            BackendServer server = new BackendServer();
            // start() gives the host that the SDK's requests go to, and it is set before any
            // activity is built.
            AppSDK.getInstance().getAppSDKConfig().ServerHost = server.start();
            try {
                LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
                // The agreement dialog is the latest one shown once the launch activity is set up;
                // without a dialog this line throws a NullPointerException.
                ShadowDialog.getLatestDialog().findViewById(R.id.agreeBtn).performClick();
                System.out.println("== agreement accepted, waiting 3 s for the game");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                // This is the intent LaunchActivity started during the three idle seconds; it
                // opens AppActivity.
                Intent next = shadowOf(launch).getNextStartedActivity();
                Robolectric.buildActivity(AppActivity.class, next).setup();
                pump(1500);
                for (String line : Files.readAllLines(Paths.get(System.getProperty("start.actions")), StandardCharsets.UTF_8)) {
                    if (line.trim().isEmpty()) continue;
                    System.out.println("JS -> " + line);
                    SDKBridge.postMessage(line);
                    pump(1000);
                }
            } finally {
                // Stops the server even when a step above throws.
                server.stop();
            }
        }
    }
}
