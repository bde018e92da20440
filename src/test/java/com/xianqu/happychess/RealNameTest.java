/*
 * Follows the real-name flow from visitor login to the anti-addiction alerts. Login opens the auth
 * screen, which refuses bad input locally and keeps the screen open when the backend refuses. On
 * success it stores the real-name state and birthday, then runs a heartbeat until logout. For a
 * minor, the heartbeat answer opens the anti-addiction alert, and each alert button answers JS
 * with its own code. alert plays the in-game alert directly through ActionCenter, and the game's
 * own auth request is answered when the screen closes. idleSeconds runs the looper's delayed
 * heartbeat timer and then pumps so the backend's answer is handled.
 */
package com.xianqu.happychess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.AlertInfo;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.R;
import com.lanbero.realname.dialog.AntiAddictionDialog;
import com.lanbero.realname.dialog.RealNameAuthDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

public class RealNameTest extends GameTestBase {
    /**
     * The action under which auth-screen results reach JS.
     */
    private static final String AUTH = "native-show-real-name-auth";

    /** Logs a new visitor in; the backend wants the user real-named, so the auth screen opens. */
    private Dialog loginToAuthScreen() throws Exception {
        gameInit();
        js("{\"action\":\"user-visitorlogin\",\"extra\":{}}");
        reply("user-visitorlogin");
        pump(300);
        Dialog dlg = ShadowDialog.getLatestDialog();
        // Type and visibility are checked together, so the helper only returns a showing auth
        // dialog.
        assertTrue(dlg instanceof RealNameAuthDialog && dlg.isShowing());
        return dlg;
    }

    private static void submit(Dialog dlg, String name, String id) {
        ((EditText) dlg.findViewById(R.id.inputName)).setText(name);
        ((EditText) dlg.findViewById(R.id.inputId)).setText(id);
        dlg.findViewById(R.id.submit).performClick();
    }

    private static int backgroundRes(Dialog dlg, int id) {
        // The resource id a background was loaded from tells the red error border apart from the
        // normal one.
        return shadowOf(dlg.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private void idleSeconds(int seconds) throws Exception {
        // The heartbeat is rescheduled on the main looper, so looper time has to move first. The
        // pump afterwards lets the ping's network answer come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        pump(300);
    }

    @Test
    public void loginOpensAuthWhichChecksInputVerifiesAndRestartsTheHeartbeatUntilLogout() throws Exception {
        Dialog dlg = loginToAuthScreen();
        // The login-driven screen has no close button. The payment-driven one later does.
        assertEquals(View.GONE, dlg.findViewById(R.id.closeBtn).getVisibility());
        js("{\"action\":\"real_name_check\"}");
        assertEquals(false, extra(reply("real_name_check")).get("isRealName"));

        // empty name and a wrong ID number are refused on the screen and send nothing
        submit(dlg, "", "11010519491231002X");
        assertEquals(R.drawable.button_border_red, backgroundRes(dlg, R.id.inputName));
        submit(dlg, "张三", "110105194912310021");
        assertEquals(R.drawable.button_border, backgroundRes(dlg, R.id.inputName));
        assertEquals(R.drawable.button_border_red, backgroundRes(dlg, R.id.inputId));
        // the backend refuses a name that is no real name: 10049, the screen stays for a retry
        submit(dlg, "Tom", "11010519491231002X");
        assertEquals(10049, errCode(reply(AUTH)), 0);
        assertTrue(dlg.isShowing());
        // A refused or locally rejected submit starts no heartbeat.
        assertEquals(0, server.getHeartBeats());

        submit(dlg, "张三", "11010519491231002X");
        Map<String, Object> ok = reply(AUTH);
        assertEquals(0, errCode(ok), 0);
        assertEquals("10000001", extra(ok).get("uniqueId"));
        // No log message may contain the submitted ID number.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg.contains("11010519491231002X"));
        assertFalse(dlg.isShowing());
        // The verified state is stored under both keys, with the birthday read from the submitted
        // ID number.
        CombSdkInfo info = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        EnvCombSdkInfo last = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        assertTrue(info.isRealName() && last.isRealName());
        assertEquals("19491231", info.getBirthday());
        assertEquals("19491231", last.getBirthday());
        js("{\"action\":\"real_name_check\"}");
        Map<String, Object> check = extra(reply("real_name_check"));
        assertEquals(true, check.get("isRealName"));
        assertEquals("19491231", check.get("birthday"));

        // the heartbeat restarts and repeats after the backend's delay, until the user logs out
        pump(300);
        // One ping follows verification, and a second follows 60 seconds later.
        assertEquals(1, server.getHeartBeats());
        idleSeconds(60);
        assertEquals(2, server.getHeartBeats());
        // logged out while a ping is in flight: its answer starts no further round
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        js("{\"action\":\"user-logout\"}");
        reply("user-logout");
        idleSeconds(120);
        assertEquals(3, server.getHeartBeats());
    }

    /** Plays a native module that asks for the in-game alert, as the SDK expects. */
    private static AntiAddictionDialog alert(int buttonTp, int from, boolean hiddenClose) {
        // Gson fills the AlertInfo from JSON, so buttonTp, from, title and msg are set without
        // setters.
        AlertInfo info = new Gson().fromJson("{\"buttonTp\":" + buttonTp + ",\"from\":" + from
                + ",\"title\":\"提示\",\"msg\":\"今日游戏时间已用完\"}", AlertInfo.class);
        Map<String, Object> extra = new HashMap<>();
        extra.put("alertInfo", info);
        extra.put("isHiddenClose", hiddenClose);
        // The action name must match the SDK's spelling exactly for its native response to pick it
        // up.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(
                new Action("native-shwo-anti-addiction-dialog", Action.TAG_NATIVE, extra));
        return (AntiAddictionDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aMinorsHeartbeatAlertsAndEachAlertButtonReplies() throws Exception {
        // A fixed server clock makes the backend's time-based rules for minors give the same
        // answer on every run.
        server.clock = Clock.fixed(LocalDateTime.of(2025, 6, 2, 10, 0)   // a Monday
                .atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        // This ID number makes the user a minor, so the first heartbeat answer opens the alert
        // instead of scheduling the next ping.
        submit(loginToAuthScreen(), "李小明", "110105201506010016");
        assertEquals(0, errCode(reply(AUTH)), 0);
        pump(300);
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg instanceof AntiAddictionDialog && dlg.isShowing());
        assertEquals("防沉迷提醒", ((TextView) dlg.findViewById(R.id.titleText)).getText().toString());
        // The heartbeat alert shows the two-button layout.
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.twoBtnView).getVisibility());
        assertEquals(View.GONE, dlg.findViewById(R.id.oneBtnView).getVisibility());
        // the alert ends the loop
        idleSeconds(60);
        // The count stays at 1 after 60 seconds, so the alert ended the heartbeat loop.
        assertEquals(1, server.getHeartBeats());
        dlg.findViewById(R.id.switchAcount).performClick();
        // Switching account answers 10072 and closes the alert.
        assertEquals(10072, errCode(reply("game_addiction_switch_account")), 0);
        assertFalse(dlg.isShowing());

        // With buttonTp 1 the exit button answers 10071 and closes the alert.
        dlg = alert(1, 0, false);
        assertEquals("今日游戏时间已用完", ((TextView) dlg.findViewById(R.id.descText)).getText().toString());
        dlg.findViewById(R.id.exitGame).performClick();
        assertEquals(10071, errCode(reply("game_addiction_quit")), 0);
        assertFalse(dlg.isShowing());

        // buttonTp 0 switches to the one-button layout, and its close button still answers 10071.
        dlg = alert(0, 0, false);
        assertEquals(View.GONE, dlg.findViewById(R.id.twoBtnView).getVisibility());
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.oneBtnView).getVisibility());
        dlg.findViewById(R.id.closeBtn).performClick();
        assertEquals(10071, errCode(reply("game_addiction_quit")), 0);

        // a payment's alert (from 1): ok opens the auth screen, this time with its close button
        dlg = alert(2, 1, true);
        assertEquals(View.GONE, dlg.findViewById(R.id.closeBtn).getVisibility());
        dlg.findViewById(R.id.okBtn).performClick();
        assertEquals(10071, errCode(reply("game_addiction_quit")), 0);
        Dialog auth = ShadowDialog.getLatestDialog();
        assertTrue(auth instanceof RealNameAuthDialog && auth.isShowing());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.closeBtn).getVisibility());
        auth.dismiss();

        // the game's own call; closing the screen answers it with 10017
        js("{\"action\":\"real_name_show_auth\"}");
        auth = ShadowDialog.getLatestDialog();
        assertTrue(auth instanceof RealNameAuthDialog && auth.isShowing());
        auth.findViewById(R.id.closeBtn).performClick();
        // Closing the screen the game asked for answers 10017 and dismisses it.
        assertEquals(10017, errCode(reply("real_name_show_auth")), 0);
        assertFalse(auth.isShowing());
    }
}
