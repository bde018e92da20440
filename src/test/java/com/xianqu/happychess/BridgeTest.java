/*
 * Makes one round trip through the bridge. game-init must come back with errCode 0, the gameID
 * sent by gameInit and tag 2.0, and then get_deviceid must return a deviceID.
 */
package com.xianqu.happychess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import java.util.Map;

public class BridgeTest extends GameTestBase {
    @Test
    public void jsMessageGoesThroughTheSdkAndComesBackAsAScript() throws Exception {
        Map<String, Object> init = gameInit();
        assertEquals(0, errCode(init), 0);
        assertEquals("10001", extra(init).get("gameID"));
        assertEquals(2.0, init.get("tag"));

        js("{\"action\":\"get_deviceid\"}");
        assertNotNull(extra(reply("get_deviceid")).get("deviceID"));
    }
}
