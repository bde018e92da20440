/*
 * Checks OAID support across three device setups and confirms game init finishes in each case. The
 * setups are Robolectric's default device, a supported manufacturer that yields no OAID, and the
 * same manufacturer once an Android ID is set. restart clears the stored OAID and replaces the
 * game activity with a fresh one. It treats a newly built network client as proof that init ran to
 * its end. Device settings made by the test stay in place across restarts, so each step builds on
 * the last.
 */
package com.xianqu.happychess;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.network.EasyConfig;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

public class OaidTest extends GameTestBase {
    /** Starts a fresh game activity on the device as it is set now, and checks that init ran to its end. */
    private void restart() throws Exception {
        // The client is taken before the restart, so a different one afterwards shows initConfig
        // ran even when the OAID lookup gave nothing.
        Object client = EasyConfig.getInstance().getClient();
        // Clearing the OAID first means a value left from an earlier round cannot make a later
        // assertNotNull pass.
        AppSDK.getInstance().getAppSDKConfig().OAID = null;
        game.pause().stop().destroy();
        game = Robolectric.buildActivity(AppActivity.class).setup();
        pump(100);
        // initConfig 重新配置了网络组件
        assertNotSame(client, EasyConfig.getInstance().getClient());
    }

    @Test
    public void oaidIsAskedOnSupportedDevicesAndInitGoesOnEitherWay() throws Exception {
        AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
        // Robolectric 的默认设备不支持 OAID
        restart();
        assertFalse(config.isSupportOAID);

        // 支持的厂商，但设备给不出 OAID
        ShadowBuild.setManufacturer("Huawei");
        restart();
        assertFalse(config.isSupportOAID);
        assertNull(config.OAID);

        // With an Android ID present on the supported manufacturer, the lookup succeeds and both
        // support and a value are recorded.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "8f1c2a7d9e3b4c50");
        restart();
        assertTrue(config.isSupportOAID);
        assertNotNull(config.OAID);
    }
}
