/*
 * Exercises the SDK's login paths under Robolectric. Each test posts JSON actions as the game's JS
 * would, reads the SDK's answers with reply(), fakes native module answers through ActionCenter
 * and clicks through the dialogs the SDK shows. Every test starts with the stored login records
 * wiped, so a null sdkInfo() means no login has been stored yet. Once a login is stored, its
 * CombSdkInfo login type and unique id are matched against the reply. In the native and dialog
 * tests the JS request or dialog click comes first, then a short pump, then the faked native
 * reply. Dialogs are found as the latest one ShadowDialog saw and are driven by view ids.
 */
package com.xianqu.happychess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.utils.AgreementDialog;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.dialog.AntiAddictionDialog;
import com.lanbero.realname.dialog.RealNameAuthDialog;
import com.lanbero.user.dialog.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The user jobs: logins from JS, the native modules' replies, and the login dialog. */
public class UserLoginTest extends GameTestBase {

    /** Utils keeps its records under the first test's cache dir, so earlier tests' logins stay. */
    @Before
    public void forgetEarlierLogins() {
        // Removing all three keys leaves sdkInfo() null at the start of every test, which the
        // assertNull(sdkInfo()) checks below rely on.
        for (String key : new String[]{"userinfo", "sdk_info", "sdk_last_info"}) Utils.removeObjectByKey(key);
    }

    /** game-init with the QQ, WeChat and one-key ids, so that every login type is offered. */
    private void initWithAllLogins() throws InterruptedException {
        js("{\"action\":\"game-init\",\"extra\":{\"gameId\":\"10001\",\"qqAppId\":\"qq1\","
                + "\"wechatAppID\":\"wx1\",\"oneKeyAppId\":\"ok1\"}}");
        reply("game-init");
        pump(200);
    }

    /** Plays a QQ, WeChat or one-key module: its reply to the SDK, with an error meta or none. */
    private static void nativeReply(String action, Map<String, Object> extra, Integer errCode) {
        // TAG_NATIVE marks the action as coming from native code; the same dispatch entry also
        // carries native-set-login-dialog-show and native-addiction-config in the tests below.
        Action act = new Action(action, Action.TAG_NATIVE, extra);
        // A null errCode leaves meta unset, the success case. The message is built from the code,
        // so 100044 gives "err100044", the text the dialog test later finds in a toast.
        if (errCode != null) act.meta = new Action.ActionMeta(errCode, "err" + errCode);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(act);
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put(key, value);
        return m;
    }

    private static CombSdkInfo sdkInfo() {
        return Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
    }

    /**
     * Gives whatever dialog was shown last, of any type; callers cast or instanceof-check it, so
     * any dialog shown between two calls changes what is returned.
     */
    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * findViewById gives null for an id outside the dialog's views, so a wrong id fails here with
     * a NullPointerException rather than an assertion.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void visitorLoginIsStoredCheckedByTokenAndClearedByLogout() throws Exception {
        gameInit();
        js("{\"action\":\"user-tokenlogin\"}");
        // The trailing 0 picks assertEquals(double, double, double) with no tolerance, so codes
        // are compared exactly as numbers. Before any login, tokenlogin answers 10018 and
        // getuserinfo 10048. The same two codes after logout show that logout cleared what the
        // login stored.
        assertEquals(10018, errCode(reply("user-tokenlogin")), 0);
        js("{\"action\":\"user-getuserinfo\"}");
        assertEquals(10048, errCode(reply("user-getuserinfo")), 0);

        js("{\"action\":\"user-visitorlogin\"}");
        Map<String, Object> login = reply("user-visitorlogin");
        assertEquals(0, errCode(login), 0);
        // Kept to show that getuserinfo, tokenlogin and a second visitor login on the same device
        // all give back this one id.
        Object uniqueId = extra(login).get("uniqueId");
        assertEquals("app-visitor", sdkInfo().getLoginTp());

        js("{\"action\":\"user-getuserinfo\"}");
        assertEquals(uniqueId, extra(reply("user-getuserinfo")).get("uniqueId"));
        js("{\"action\":\"user-tokenlogin\"}");
        Map<String, Object> token = reply("user-tokenlogin");
        assertEquals(0, errCode(token), 0);
        assertEquals(uniqueId, extra(token).get("uniqueId"));
        // the same device logs in as the same visitor
        js("{\"action\":\"user-visitorlogin\"}");
        assertEquals(uniqueId, extra(reply("user-visitorlogin")).get("uniqueId"));

        js("{\"action\":\"user-logout\"}");
        assertEquals(0, errCode(reply("user-logout")), 0);
        js("{\"action\":\"user-tokenlogin\"}");
        assertEquals(10018, errCode(reply("user-tokenlogin")), 0);
        js("{\"action\":\"user-getuserinfo\"}");
        assertEquals(10048, errCode(reply("user-getuserinfo")), 0);
    }

    @Test
    public void mobileLoginNeedsTheSentCodeAndKeepsItsType() throws Exception {
        gameInit();
        // This first request differs from the second both in its five-digit number and in having
        // no verifyCodeTp, and it is answered 10019.
        js("{\"action\":\"send_verify_code\",\"extra\":{\"accountNum\":\"12345\"}}");
        assertEquals(10019, errCode(reply("send_verify_code")), 0);
        js("{\"action\":\"send_verify_code\",\"extra\":{\"accountNum\":\"13800000000\",\"verifyCodeTp\":\"login\"}}");
        assertEquals(0, errCode(reply("send_verify_code")), 0);
        // The code the test server issued for this number, so the test can log in without an SMS.
        String code = server.getVerifyCode("13800000000");
        // Picks a code that surely differs from the issued one: "111111" when the issued code is
        // "000000", otherwise "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";

        js("{\"action\":\"user-mobile-login\",\"extra\":{\"mobile\":\"13800000000\",\"smsCode\":\"" + wrong + "\"}}");
        assertNotEquals(0, errCode(reply("user-mobile-login")), 0);
        // A refused code stores no login at all.
        assertNull(sdkInfo());

        js("{\"action\":\"user-mobile-login\",\"extra\":{\"mobile\":\"13800000000\",\"smsCode\":\"" + code + "\"}}");
        Map<String, Object> login = reply("user-mobile-login");
        assertEquals(0, errCode(login), 0);
        assertEquals("app-mobile", sdkInfo().getLoginTp());
        js("{\"action\":\"user-getuserinfo\"}");
        assertEquals(extra(login).get("uniqueId"), extra(reply("user-getuserinfo")).get("uniqueId"));
    }

    @Test
    public void nativeModuleRepliesLogInOrReportTheirErrors() throws Exception {
        initWithAllLogins();
        js("{\"action\":\"wx-getcode\"}");
        pump(50);
        // After the JS request, a native reply with a code and no meta gives a wx-getcode answer
        // of 0 and a stored "app-we" login.
        nativeReply("native-reply-wx-getcode", map("code", "wx-code"), null);
        assertEquals(0, errCode(reply("wx-getcode")), 0);
        assertEquals("app-we", sdkInfo().getLoginTp());
        // Later native replies need no new JS request: each is answered as wx-getcode again, and a
        // meta with code 0 counts as success, the same as no meta.
        nativeReply("native-reply-wx-getcode", map("code", "wx-code"), 0);
        assertEquals(0, errCode(reply("wx-getcode")), 0);
        // An error reply with no extra passes its meta code, here -2, straight back as the
        // wx-getcode error code.
        nativeReply("native-reply-wx-getcode", null, -2);
        assertEquals(-2, errCode(reply("wx-getcode")), 0);

        // qq_login follows the same pattern, storing "app-qq" and passing back error 100044.
        js("{\"action\":\"qq_login\"}");
        pump(50);
        nativeReply("native-reply-action-qq-login-code", map("code", "qq-code"), null);
        assertEquals(0, errCode(reply("qq_login")), 0);
        assertEquals("app-qq", sdkInfo().getLoginTp());
        nativeReply("native-reply-action-qq-login-code", null, 100044);
        assertEquals(100044, errCode(reply("qq_login")), 0);

        js("{\"action\":\"start_onekey_auth\"}");
        pump(50);
        // The success reply carries tp "app-one-key-mobile", which is the type then stored.
        nativeReply("native-reply-start-onekey-auth", map("tp", "app-one-key-mobile"), null);
        assertEquals(0, errCode(reply("start_onekey_auth")), 0);
        assertEquals("app-one-key-mobile", sdkInfo().getLoginTp());
        nativeReply("native-reply-start-onekey-auth", null, 10029);
        assertEquals(10029, errCode(reply("start_onekey_auth")), 0);
    }

    @Test
    public void whileTheDialogIsShownNativeRepliesGoToTheDialog() throws Exception {
        initWithAllLogins();
        // While the dialog is flagged as shown, a native QQ error does not come back as a qq_login
        // reply. Instead its meta message "err100044" is shown as a toast, and a success is
        // answered as user_login_show_dialog.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(
                new Action("native-set-login-dialog-show", Action.TAG_NATIVE, map("dialogShow", true)));
        nativeReply("native-reply-action-qq-login-code", null, 100044);
        pump(50);
        assertEquals("err100044", ShadowToast.getTextOfLatestToast());
        nativeReply("native-reply-action-qq-login-code", map("code", "qq-code"), null);
        assertEquals(0, errCode(reply("user_login_show_dialog")), 0);

        // With the flag cleared, the same error reply goes back to JS as qq_login again, although
        // this test never sent qq_login from JS.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(
                new Action("native-set-login-dialog-show", Action.TAG_NATIVE, map("dialogShow", false)));
        nativeReply("native-reply-action-qq-login-code", null, 100044);
        assertEquals(100044, errCode(reply("qq_login")), 0);
    }

    @Test
    public void addictionConfigShowsTheAuthScreenOrStartsTheHeartbeat() throws Exception {
        gameInit();
        js("{\"action\":\"user-visitorlogin\"}");
        reply("user-visitorlogin");
        // native-user-login → anti-addiction config → native-addiction-config: not real-named yet
        pump(300);
        Dialog auth = latest();
        assertTrue(auth instanceof RealNameAuthDialog);
        auth.dismiss();

        // An error meta (10047) shows no new dialog, even with realName true in its extra: the
        // latest dialog stays the auth dialog dismissed above.
        Action failed = new Action("native-addiction-config", Action.TAG_NATIVE, map("realName", true));
        failed.meta = new Action.ActionMeta(10047, "err");
        ActionCenter.getInstance().dispatchActionToNatvieResponses(failed);
        pump(100);
        assertEquals(auth, latest());

        // With meta code 0 and realName false, an AntiAddictionDialog appears within the next 300
        // ms.
        Action ok = new Action("native-addiction-config", Action.TAG_NATIVE, map("realName", false));
        ok.meta = new Action.ActionMeta(0, "ok");
        ActionCenter.getInstance().dispatchActionToNatvieResponses(ok);
        pump(300);
        // the heartbeat's ping answers an alert for a user who is not real-named
        assertTrue(latest() instanceof AntiAddictionDialog);
    }

    @Test
    public void visitorDialogAsksForTheAgreementThenLogsIn() throws Exception {
        initWithAllLogins();
        // With agreeProtocol false the tick starts unset, as the first click turning it on shows.
        js("{\"action\":\"user_login_show_dialog\",\"extra\":{\"dialogType\":\"app-visitor\",\"agreeProtocol\":false}}");
        pump(50);
        LoginDialog dialog = (LoginDialog) latest();
        assertTrue(dialog.isShowing());
        ImageView check = dialog.findViewById(R.id.checkView);

        // the tick flips and is stored
        check.performClick();
        assertTrue(AppSDK.getInstance().getLoginConfig().isAgreeChecked());
        check.performClick();
        assertFalse(AppSDK.getInstance().getLoginConfig().isAgreeChecked());

        // With the tick off, the login button opens an AgreementDialog instead of logging in.
        click(dialog, R.id.loginBtn);
        Dialog agreement = latest();
        assertTrue(agreement instanceof AgreementDialog);
        // The privacy link starts WebBrowser with the LoginConfig's privacy URL as its "url"
        // extra.
        click(agreement, R.id.privacyText);
        Intent page = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), page.getComponent().getClassName());
        assertEquals(AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl(), page.getStringExtra("url"));
        // Agreeing sets the tick in both LoginConfig and the view's tag but does not log in yet,
        // so sdkInfo() is still null.
        click(agreement, R.id.Agree);
        assertTrue(AppSDK.getInstance().getLoginConfig().isAgreeChecked());
        assertEquals(true, check.getTag());
        assertNull(sdkInfo());

        // Only this second press logs in; the reply's uniqueId is the stored one and the dialog
        // closes.
        click(dialog, R.id.loginBtn);
        Map<String, Object> login = reply("user_login_show_dialog");
        assertEquals(0, errCode(login), 0);
        assertEquals(sdkInfo().getUniqueId(), extra(login).get("uniqueId"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogFollowsTheServerOrderClosesWithCancelAndSwitchesFromItsRow() throws Exception {
        // The server's login types are replaced so that their order is known: "app-we", "app-qq",
        // "app-visitor".
        server.loginTypes.clear();
        server.loginTypes.addAll(Arrays.asList("app-we", "app-qq", "app-visitor"));
        initWithAllLogins();
        // An explicit dialogType sets the main button's type whatever the server order.
        js("{\"action\":\"user_login_show_dialog\",\"extra\":{\"dialogType\":\"app-qq\",\"agreeProtocol\":true}}");
        pump(50);
        LoginDialog dialog = (LoginDialog) latest();
        assertEquals("app-qq", dialog.findViewById(R.id.loginBtn).getTag());
        // The close image answers the show-dialog request with 10017 and dismisses the dialog.
        click(dialog, R.id.closeImg);
        assertEquals(10017, errCode(reply("user_login_show_dialog")), 0);
        assertFalse(dialog.isShowing());

        // "order-by-config" takes the first server type, "app-we", for the main button.
        js("{\"action\":\"user_login_show_dialog\",\"extra\":{\"dialogType\":\"order-by-config\",\"agreeProtocol\":true}}");
        pump(50);
        dialog = (LoginDialog) latest();
        assertEquals("app-we", dialog.findViewById(R.id.loginBtn).getTag());
        // the row offers the other types in the server's order, leaving out the dialog's own
        assertEquals(View.GONE, dialog.findViewById(R.id.item1).getVisibility());
        assertEquals("app-qq", dialog.findViewById(R.id.item2).getTag());
        assertEquals("app-visitor", dialog.findViewById(R.id.item3).getTag());
        assertEquals(View.GONE, dialog.findViewById(R.id.item4).getVisibility());
        // gone slots take no room: the two shown fit one row two slots wide
        View row = dialog.findViewById(R.id.otherLogin);
        // The row is measured exactly two slots wide with unspecified height. The expected height
        // counts only the top padding and one item, so the two shown items must share one line.
        int slot = dialog.findViewById(R.id.item2).getMeasuredWidth();
        row.measure(View.MeasureSpec.makeMeasureSpec(2 * slot, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(row.getPaddingTop() + dialog.findViewById(R.id.item2).getMeasuredHeight(), row.getMeasuredHeight());
        // Tapping the "app-qq" slot starts a QQ login. Its native success is answered through
        // user_login_show_dialog, stores "app-qq" and closes the dialog.
        click(dialog, R.id.item2);
        nativeReply("native-reply-action-qq-login-code", map("code", "qq-code"), null);
        assertEquals(0, errCode(reply("user_login_show_dialog")), 0);
        assertEquals("app-qq", sdkInfo().getLoginTp());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void smsLoginAfterAFailedOneKeySubmitsSixDigits() throws Exception {
        initWithAllLogins();
        js("{\"action\":\"user_login_show_dialog\",\"extra\":{\"dialogType\":\"app-one-key-mobile\",\"agreeProtocol\":false}}");
        pump(50);
        // Even after the native one-key auth fails with 10029, a LoginDialog is still shown, with
        // the phone and SMS fields used below.
        nativeReply("native-reply-start-onekey-auth", null, 10029);
        pump(50);
        LoginDialog dialog = (LoginDialog) latest();
        assertTrue(dialog.isShowing());
        EditText phone = dialog.findViewById(R.id.phoneNumEdit);
        EditText sms = dialog.findViewById(R.id.smsCode);
        TextView send = dialog.findViewById(R.id.sendSmsCode);

        // With no phone number entered, the send button starts disabled.
        assertFalse(send.isEnabled());
        // a number the server can't read is refused: no countdown, the button can ask again
        phone.setText("138-0000-00");
        send.performClick();
        pump(300);
        // The failed send shows this toast and leaves the button text at "获取", so no countdown
        // started.
        assertEquals("验证码发送失败", ShadowToast.getTextOfLatestToast());
        assertEquals("获取", send.getText().toString());
        // An eleven-digit number enables the button again.
        phone.setText("13800000001");
        assertTrue(send.isEnabled());
        send.performClick();
        pump(300);
        String code = server.getVerifyCode("13800000001");
        // After a successful send the countdown starts at 59 and drops by one each second, so one
        // more pump(1000) reads "58秒".
        assertEquals("59秒", send.getText().toString());
        pump(1000);
        assertEquals("58秒", send.getText().toString());
        // Sixty seconds later the countdown has ended: the button is enabled and reads "获取" again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals("获取", send.getText().toString());

        // six digits with the agreement unticked ask for it; declining sends nothing
        sms.setText(code);
        pump(400);
        Dialog agreement = latest();
        assertTrue(agreement instanceof AgreementDialog);
        click(agreement, R.id.notAgree);
        assertFalse(agreement.isShowing());
        assertNull(sdkInfo());

        // ticked by hand, the next six digits are submitted; a wrong code keeps the dialog open
        click(dialog, R.id.checkView);
        // Again a code surely unlike the issued one; it is refused with the toast "验证码错误", and
        // neither the dialog nor the store changes.
        sms.setText(code.equals("000000") ? "111111" : "000000");
        pump(400);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(sdkInfo());

        sms.setText(code);
        Map<String, Object> login = reply("user_login_show_dialog");
        assertEquals(0, errCode(login), 0);
        // Though the dialog opened as one-key, the SMS path stores the type "app-mobile".
        assertEquals("app-mobile", sdkInfo().getLoginTp());
        assertEquals(sdkInfo().getUniqueId(), extra(login).get("uniqueId"));
        assertFalse(dialog.isShowing());
        pump(300);
        // As after a visitor login, the real-name screen follows the login.
        assertTrue(latest() instanceof RealNameAuthDialog);
    }
}
