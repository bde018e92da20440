/*
 * Each test starts the server and points AppSDK's ServerHost at it before building the activity,
 * then swaps System.out for a stream that copies every line starting with SCRIPT into scripts.
 * reply() waits for a matching line, parses it as JSON and removes it, so each reply is consumed
 * once. stopGame restores System.out and stops the server.
 */
package com.xianqu.happychess;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.stub.BackendServer;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Runs the game as the program joins it: the backend stand-in on loopback, AppActivity started
 * (which starts the SDK), JS messages through SDKBridge, and the scripts the engine stand-in prints
 * read back as the replies JS gets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    private static final String SCRIPT = "JS <- HSDK.onMessage('sdk', '";
    protected BackendServer server;
    protected ActivityController<AppActivity> game;
    private final List<String> scripts = new ArrayList<>();
    private PrintStream out;

    @Before
    public void startGame() throws Exception {
        server = new BackendServer();
        AppSDK.getInstance().getAppSDKConfig().ServerHost = server.start();
        out = System.out;
        // Autoflush makes println call flush, which splits the text into lines and keeps the
        // script lines under the scripts lock, since they can arrive from other threads. It still
        // echoes everything to the real output.
        System.setOut(new PrintStream(new ByteArrayOutputStream() {
            @Override
            public void flush() {
                String text = toString();
                reset();
                synchronized (scripts) {
                    for (String line : text.split("\n")) {
                        if (line.startsWith(SCRIPT)) scripts.add(line);
                    }
                }
                out.print(text);
            }
        }, true));
        // setup() drives the activity through creation to resumed, which starts the SDK in
        // onCreate.
        game = Robolectric.buildActivity(AppActivity.class).setup();
        pump(300);
    }

    @After
    public void stopGame() {
        System.setOut(out);
        server.stop();
    }

    /** Runs the main looper (and its clock) while answers arrive from other threads. */
    protected static void pump(long millis) throws InterruptedException {
        // Each step advances the main looper's clock by 10 ms and runs what is due, then sleeps 10
        // ms so other threads make progress; pump(300) is 30 steps.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Hands a message to SDKBridge as the game's JS does. */
    protected static void js(String json) {
        SDKBridge.postMessage(json);
    }

    /** Waits for the next reply JS gets for the action that passes the test, and takes it. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> reply(String action, Predicate<Map<String, Object>> test) throws InterruptedException {
        // Allows up to 500 rounds of pump(10) before the test fails.
        for (int i = 0; i < 500; i++) {
            synchronized (scripts) {
                for (String line : scripts) {
                    // Strips the prefix and the last three characters of the call, then undoes the
                    // quote and backslash escaping, quotes first.
                    String json = line.substring(SCRIPT.length(), line.length() - 3)
                            .replace("\\'", "'").replace("\\\\", "\\");
                    Map<String, Object> msg = new Gson().fromJson(json, Map.class);
                    if (action.equals(msg.get("action")) && test.test(msg)) {
                        // Returning right after the removal keeps the loop from iterating a list
                        // it has just changed.
                        scripts.remove(line);
                        return msg;
                    }
                }
            }
            pump(10);
        }
        fail("no reply to " + action + " in " + scripts);
        // Never reached, as fail throws; the return only lets the method compile.
        return null;
    }

    protected Map<String, Object> reply(String action) throws InterruptedException {
        return reply(action, m -> true);
    }

    /** What JS sends first: game-init with its config. */
    protected Map<String, Object> gameInit() throws InterruptedException {
        // The gameId 10001 is the value BridgeTest expects back.
        js("{\"action\":\"game-init\",\"extra\":{\"gameId\":\"10001\",\"gameVersion\":\"1.0.0\",\"channel\":\"official\"}}");
        // AppSDK's own game-init at start replies too (tag 1) once a gameId is known
        return reply("game-init", m -> ((Number) m.get("tag")).intValue() == Action.TAG_JS);
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> extra(Map<String, Object> msg) {
        return (Map<String, Object>) msg.get("extra");
    }

    protected static double errCode(Map<String, Object> msg) {
        // errCode sits under meta and is read as a double.
        return ((Number) ((Map<?, ?>) msg.get("meta")).get("errCode")).doubleValue();
    }
}
