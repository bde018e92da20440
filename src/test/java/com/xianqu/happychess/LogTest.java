/*
 * Checks what the log reporter delivers to the test backend. Game init reports an activation and
 * an sdk_init event. Game logs sent from JS through two different actions arrive in batches that
 * carry the account id and force flag, and nothing is sent once logging is switched off.
 * postedLogs flattens the server's received batches into single logs and tags each one with its
 * batch. posted then picks one log by event name, and pump gives the reporter time to send a
 * batch.
 */
package com.xianqu.happychess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.htlog.LogActionResponse;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogTest extends GameTestBase {
    /**
     * The reporter is a singleton that outlives a test, but Robolectric empties the main looper
     * between tests and drops its pending batch check; its own restartMonitor sets it going again.
     */
    @Before
    public void restartReporter() throws Exception {
        // The field and method are reached by reflection. If either is renamed, every test in this
        // class fails here with a reflection exception.
        Field field = LogActionResponse.class.getDeclaredField("logReporter");
        field.setAccessible(true);
        Object reporter = field.get(LogActionResponse.getInstance());
        Method restart = reporter.getClass().getDeclaredMethod("restartMonitor");
        restart.setAccessible(true);
        restart.invoke(reporter);
    }

    /** The logs the backend got, each with the batch it came in under "batch". */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> postedLogs() {
        List<Map<String, Object>> logs = new ArrayList<>();
        for (Map<String, Object> batch : server.getLogPosts()) {
            for (Map<String, Object> log : (List<Map<String, Object>>) batch.get("logs")) {
                // Putting the batch map into each log lets asserts read batch-level fields such as
                // gameId or accountId from the log itself. Every log of one batch shares the same
                // map.
                log.put("batch", batch);
                logs.add(log);
            }
        }
        return logs;
    }

    private Map<String, Object> posted(String eventName) {
        for (Map<String, Object> log : postedLogs()) {
            // The first log with that name wins, and null comes back when no log has it, which the
            // logging-off check depends on.
            if (eventName.equals(log.get("eventName"))) return log;
        }
        return null;
    }

    @Test
    public void gameInitReportsTheActivationAndTheSdkInitEvent() throws Exception {
        gameInit();
        pump(1500);
        // Counted as at least one rather than exactly one, because more than one start path
        // reports the activation.
        assertTrue(server.getActiveReports() >= 1);   // AppSDK's own start sends a game-init too
        Map<String, Object> init = posted("sdk_init");
        assertEquals("android", extra(init).get("#os"));
        assertEquals("10001", ((Map<?, ?>) init.get("batch")).get("gameId"));
    }

    @Test
    public void gameLogsGoOutInBatchesWithTheAccountIdWhileLoggingIsOn() throws Exception {
        gameInit();
        pump(1500);
        js("{\"action\":\"user_account_id\",\"extra\":{\"userAccountId\":\"acc-1\",\"isForce\":true}}");
        assertEquals(0, errCode(reply("user_account_id")), 0);
        js("{\"action\":\"report_log_post\",\"extra\":{\"eventType\":\"track\",\"eventName\":\"game_start\","
                + "\"property\":{\"level\":3},\"extra\":{\"#os\":\"ios\",\"room\":\"r1\"}}}");
        assertEquals(0, errCode(reply("report_log_post")), 0);
        js("{\"action\":\"htlog-report\",\"extra\":{\"logs\":[{\"eventType\":\"track\",\"eventName\":\"win\","
                + "\"logType\":1},{\"eventType\":\"track\",\"eventName\":\"lose\"}]}}");
        assertEquals(0, errCode(reply("htlog-report")), 0);
        pump(1500);
        Map<String, Object> start = posted("game_start");
        // Numbers come back from JSON as doubles. A log sent through report_log_post arrives with
        // type 2, while win, sent with logType 1 through htlog-report, keeps 1.
        assertEquals(2.0, start.get("logType"));
        assertEquals("r1", extra(start).get("room"));
        // The SDK overrides the "#os" value "ios" that JS sent, but other extra keys such as room
        // pass through unchanged.
        assertEquals("android", extra(start).get("#os"));
        Map<?, ?> batch = (Map<?, ?>) start.get("batch");
        assertEquals("acc-1", batch.get("accountId"));
        // The account id and isForce given earlier through user_account_id travel on the batch,
        // not on each log.
        assertEquals(true, batch.get("isForce"));
        assertEquals(1.0, posted("win").get("logType"));
        assertEquals("android", extra(posted("lose")).get("#os"));

        // Switching the flag on the shared config takes effect at once for the next log sent from
        // JS.
        AppSDK.getInstance().getAppSDKConfig().isEnableLog = false;
        js("{\"action\":\"report_log_post\",\"extra\":{\"eventType\":\"track\",\"eventName\":\"off\"}}");
        reply("report_log_post");
        pump(1500);
        // After the same pump that delivered the earlier batch, no log named "off" has reached the
        // backend.
        assertNull(posted("off"));
    }
}
