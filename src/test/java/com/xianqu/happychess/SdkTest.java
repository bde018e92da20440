/*
 * Covers the SDK's JS actions one by one. These are game-init configuration, device id keeping,
 * share-image copying behind a storage permission, APK download and install, the loading HUD,
 * notices and switches, runtime permissions and deep-link parameters. PayModules registers as the
 * native response for game-init and the two pay support requests. It notes what game-init
 * broadcasts and answers each support request the way a pay module would. answerPermissions plays
 * the system's answer to the last permission request. status and error pick one reply out of the
 * several an action can send.
 */
package com.xianqu.happychess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkTest extends GameTestBase {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    /**
     * The intent extra in which a permission request lists its permission names, read from the
     * request and echoed back in the result.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /** Plays the pay modules, absent from this program, and notes what game-init tells the modules. */
    public static class PayModules extends ActionResponse {
        static final List<String> heard = new CopyOnWriteArrayList<>();

        /**
         * Instances are obtained through ActionResponse.getInstance, so the constructor can raise
         * SingletonException.
         */
        public PayModules() throws SingletonException {
        }

        @Override
        public void registerAction() {
            for (String name : new String[]{"native-game-init", "native-wechat-support-req", "native-alipay-support-req"}) {
                ActionCenter.getInstance().addAction(name, this);
            }
        }

        @Override
        public void onAction(Action action) {
        }

        @Override
        public void onNativeAction(Action action) {
            heard.add(action.action);
            // Each support request is answered under its "-reply" name, as TAG_INTERNAL with no
            // extra. For example, native-wechat-support-req is answered as
            // native-wechat-support-reply.
            if (action.action.endsWith("-support-req")) {
                replyActionToNative(action.action.replace("-req", "-reply"), Action.TAG_INTERNAL, null);
            }
        }
    }

    private Map<String, Object> status(String action, String status) throws InterruptedException {
        // The first reply whose extra has the given status. Replies with no extra are skipped.
        return reply(action, m -> extra(m) != null && status.equals(extra(m).get("status")));
    }

    private Map<String, Object> error(String action) throws InterruptedException {
        // The first reply for the action that carries a nonzero error code.
        return reply(action, m -> errCode(m) != 0);
    }

    /** The system's answer to the permission request the SDK made last, through the activity. */
    private void answerPermissions(int code, int result) {
        // Checks that the request code matches and gives every requested name the same result. For
        // example, one camera permission denied gives results [-1]. When granting, the permissions
        // are also granted to the app, so later checks by the SDK see them.
        ShadowActivity.IntentForResult asked = shadowOf(game.get()).getNextStartedActivityForResult();
        assertEquals(code, asked.requestCode);
        String[] names = asked.intent.getStringArrayExtra(NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        if (result == GRANTED) shadowOf(game.get().getApplication()).grantPermissions(names);
        shadowOf(game.get()).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void gameInitConfiguresTheSdkAndTellsTheOtherModules() throws Exception {
        AppSDK sdk = AppSDK.getInstance();
        // Registering after the SDK's own responses means game-init reaches these names too. heard
        // is cleared right after so that only this test's actions count.
        ActionResponse.getInstance(PayModules.class).registerAction();
        PayModules.heard.clear();
        // Pay support is reset to false and the code book to null, so the effects of game-init
        // below can be seen.
        sdk.getPayConfig().addSupport("wxPay", false);
        sdk.getPayConfig().addSupport("aliPay", false);
        sdk.getCodeConfig().CodeBook = null;
        server.loginTypes.clear();
        server.loginTypes.add("app-visitor");

        js("{\"action\":\"game-init\",\"extra\":{\"gameId\":\"10002\",\"gameVersion\":\"2.0.0\",\"channel\":\"huawei\",\"env\":\"TEST\"}}");
        Map<String, Object> init = reply("game-init", m -> m.get("tag").equals(2.0));
        assertEquals(0, errCode(init), 0);
        assertEquals("10002", extra(init).get("gameID"));
        assertEquals("2.0.0", extra(init).get("gameVersion"));
        assertEquals("huawei", extra(init).get("channel"));
        // The env "TEST" is reported back as 1.
        assertEquals(1.0, extra(init).get("env"));
        assertEquals("android", ((Map<?, ?>) extra(init).get("deviceInfo")).get("platform"));
        // game-init fetched a 64-character code book.
        assertEquals(64, sdk.getCodeConfig().CodeBook.length());
        assertEquals(Arrays.asList("native-game-init", "native-wechat-support-req", "native-alipay-support-req"), PayModules.heard);
        pump(300);
        // 支付配置来自服务器，两个支付模块都回复了支持
        assertEquals(Arrays.asList("wxPay", "aliPay"), sdk.getPayConfig().getPayList());
        assertEquals(Collections.singletonList("app-visitor"), sdk.getLoginConfig().getLoginOrderCoinfig());

        // 不认识的 env 不生效（同时把配置改回其他测试用的值）
        js("{\"action\":\"game-init\",\"extra\":{\"gameId\":\"10001\",\"gameVersion\":\"1.0.0\",\"channel\":\"official\",\"env\":\"staging\"}}");
        // "staging" is not a known env, so the earlier 1 stays. The env is then reset by hand.
        assertEquals(1.0, extra(reply("game-init", m -> m.get("tag").equals(2.0))).get("env"));
        sdk.getAppSDKConfig().env = 0;

        // 服务器不可达：码表请求失败，game-init 仍得到错误回复
        server.stop();
        js("{\"action\":\"game-init\",\"extra\":{\"gameId\":\"10001\"}}");
        // With the server stopped, the code book request fails and game-init still answers, with
        // 10101.
        assertEquals(10101, errCode(reply("game-init", m -> m.get("tag").equals(2.0))), 0);
    }

    @Test
    public void deviceIdIsKeptReplacedAndRecordsAreSeen() throws Exception {
        js("{\"action\":\"get_deviceid\"}");
        String id = (String) extra(reply("get_deviceid")).get("deviceID");
        js("{\"action\":\"get_deviceid\"}");
        assertEquals(id, extra(reply("get_deviceid")).get("deviceID"));
        js("{\"action\":\"set_deviceid\",\"extra\":{\"deviceID\":\"dev-42\"}}");
        assertEquals(0, errCode(reply("set_deviceid")), 0);
        js("{\"action\":\"get_deviceid\"}");
        assertEquals("dev-42", extra(reply("get_deviceid")).get("deviceID"));
        // A set without deviceID is refused with 10008. The original id is then restored.
        js("{\"action\":\"set_deviceid\",\"extra\":{}}");
        assertEquals(10008, errCode(reply("set_deviceid")), 0);
        js("{\"action\":\"set_deviceid\",\"extra\":{\"deviceID\":\"" + id + "\"}}");
        reply("set_deviceid");

        // 登录过后本机才有登录记录
        Utils.removeObjectByKey("userinfo");
        js("{\"action\":\"check_device_records\"}");
        assertEquals(false, extra(reply("check_device_records")).get("hasRecords"));
        gameInit();
        js("{\"action\":\"user-visitorlogin\",\"extra\":{}}");
        assertEquals(0, errCode(reply("user-visitorlogin")), 0);
        js("{\"action\":\"check_device_records\"}");
        assertEquals(true, extra(reply("check_device_records")).get("hasRecords"));
    }

    @Test
    public void shareImageIsCopiedOnceStorageIsAllowed() throws Exception {
        File image = new File(game.get().getCacheDir(), "shot.png");
        Files.write(image.toPath(), "PNG".getBytes(StandardCharsets.UTF_8));
        String copy = "{\"action\":\"cp_share_img_sdcard\",\"extra\":{\"filePath\":\"" + image + "\"}}";
        js(copy);
        // Refusing the storage permission answers 10002, and granting it on the next try copies
        // the file to a path that is read back.
        answerPermissions(CommonConst.COPY_FILE_PERMISSION_CODE, DENIED);
        assertEquals(10002, errCode(reply("cp_share_img_sdcard")), 0);
        js(copy);
        answerPermissions(CommonConst.COPY_FILE_PERMISSION_CODE, GRANTED);
        File copied = new File((String) extra(reply("cp_share_img_sdcard")).get("filePath"));
        assertEquals("PNG", new String(Files.readAllBytes(copied.toPath()), StandardCharsets.UTF_8));

        // 已有权限时直接处理；网络图片和不存在的文件都失败
        js("{\"action\":\"cp_share_img_sdcard\",\"extra\":{\"filePath\":\"http://x/a.png\"}}");
        assertEquals(10003, errCode(reply("cp_share_img_sdcard")), 0);
        js("{\"action\":\"cp_share_img_sdcard\",\"extra\":{\"filePath\":\"" + image + ".gone\"}}");
        assertEquals(10003, errCode(reply("cp_share_img_sdcard")), 0);
    }

    @Test
    public void apkIsDownloadedCheckedAndInstalledOneAtATime() throws Exception {
        String file = server.getUrl() + "/download/chess.apk";
        String download = "{\"action\":\"download_file\",\"extra\":{\"downloadUrl\":\"" + file
                + "\",\"saveFile\":\"pkg/chess.apk\",\"isInstallApk\":true,\"md5\":\"" + server.getDownloadMd5("chess.apk") + "\"}}";
        // 下载到应用自己的目录，Android 13 起不再申请（也不会得到）存储权限
        js(download);
        // A second download while the first is running is refused with 10046, and no permission
        // request is started.
        js(download);
        assertEquals(10046, errCode(error("download_file")), 0);
        assertNull(shadowOf(game.get()).getNextStartedActivityForResult());
        // A successful download reports onStart, 100 percent progress and onComplete, then
        // download_end.
        status("download_file", "onStart");
        reply("download_file", m -> extra(m) != null && Double.valueOf(100).equals(extra(m).get("progress")));
        status("download_file", "onComplete");
        reply("download_end");
        File saved = new File(game.get().getExternalFilesDir(null), "download/pkg/chess.apk");
        // The saved file is 32 KiB, 32768 bytes.
        assertEquals(32 * 1024, saved.length());
        // The install intent is started from the application and hands the APK over through the
        // app's FileProvider authority.
        Intent install = shadowOf(game.get().getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.xianqu.happychess.fileProvider", install.getData().getAuthority());

        // 路径不能离开下载目录；md5 不符时报错；两次失败后都能再下载
        js("{\"action\":\"download_file\",\"extra\":{\"downloadUrl\":\"" + file + "\",\"saveFile\":\"../out.apk\"}}");
        // A save path that leaves the download directory fails with 10095 and writes nothing
        // outside it. A non-matching md5 also gives 10095, and each failure still sends
        // download_end.
        assertEquals(10095, errCode(error("download_file")), 0);
        reply("download_end");
        assertFalse(new File(game.get().getExternalFilesDir(null), "out.apk").exists());
        js("{\"action\":\"download_file\",\"extra\":{\"downloadUrl\":\"" + file + "\",\"saveFile\":\"bad.apk\",\"md5\":\"00000000000000000000000000000000\"}}");
        assertEquals(10095, errCode(error("download_file")), 0);
        reply("download_end");
        js("{\"action\":\"download_file\",\"extra\":{\"downloadUrl\":\"" + file + "\",\"saveFile\":\"again.apk\"}}");
        // A third download completing shows that neither failure kept the one-at-a-time lock.
        status("download_file", "onComplete");
    }

    @Test
    public void loadingShowsOneHudAtATime() throws Exception {
        js("{\"action\":\"show_loading\",\"extra\":{\"title\":\"加载中\"}}");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // The HUD's second child holds the title text.
        ViewGroup hud = (ViewGroup) ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("加载中", ((TextView) hud.getChildAt(1)).getText().toString());
        js("{\"action\":\"show_loading\"}");
        Dialog second = ShadowDialog.getLatestDialog();
        // A second show_loading closes the first HUD before showing its own.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        js("{\"action\":\"hide_loading\"}");
        assertFalse(second.isShowing());
    }

    @Test
    public void noticesAndSwitchesComeFromTheServer() throws Exception {
        gameInit();
        // Switch 2 is set on the server, while the unset switch 1 comes back as 0.
        server.switches.put("2", 1);
        js("{\"action\":\"get-check-switchs\",\"extra\":{\"SwitchIds\":[1,2]}}");
        assertEquals(Arrays.asList(0.0, 1.0), extra(reply("get-check-switchs")).get("data"));
        // tag 2（来自 JS）的公告内容以 Base64 交给 JS
        js("{\"action\":\"get-notice-info\",\"extra\":{\"tp\":1}}");
        Map<?, ?> notice = (Map<?, ?>) ((List<?>) extra(reply("get-notice-info")).get("list")).get(0);
        assertEquals("公告", notice.get("title"));
        // The notice content reaches JS Base64-encoded from UTF-8, with no line breaks.
        assertEquals(Base64.encodeToString("欢迎来到游戏".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), notice.get("content"));
    }

    @Test
    public void permissionsAreAskedForAndAnswered() throws Exception {
        String ask = "{\"action\":\"request_permissions\",\"extra\":{\"permissions\":[\"android.permission.CAMERA\"]}}";
        js(ask);
        answerPermissions(CommonConst.COMMON_PERMISSION_CODE, DENIED);
        assertEquals(10099, errCode(reply("request_permissions")), 0);
        js(ask);
        answerPermissions(CommonConst.COMMON_PERMISSION_CODE, GRANTED);
        assertEquals(0, errCode(reply("request_permissions")), 0);
        // Permissions given as a string instead of an array are refused with 10098.
        js("{\"action\":\"request_permissions\",\"extra\":{\"permissions\":\"android.permission.CAMERA\"}}");
        assertEquals(10098, errCode(reply("request_permissions")), 0);
    }

    @Test
    public void deepLinkParametersReachJsOnResume() throws Exception {
        // Each query pair is split at its first '=', so invite=a=b gives "a=b". flag has no '='
        // and is left out. Resuming the activity sends the values to JS with tag 0.
        game.get().setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("happychess://open?room=12&invite=a=b&flag")));
        game.pause().resume();
        Map<String, Object> link = reply("send-url-param");
        assertEquals(0.0, link.get("tag"));
        assertEquals("12", extra(link).get("room"));
        assertEquals("a=b", extra(link).get("invite"));
        assertFalse(extra(link).containsKey("flag"));
    }
}
