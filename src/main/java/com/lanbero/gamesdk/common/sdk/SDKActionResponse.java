/*
 * Routes SDK-level actions from ActionCenter to handlers that answer through the inherited reply
 * methods, and reacts to Activity lifecycle and permission callbacks. registerAction binds each
 * action name to the singleton and onAction dispatches by name. Some handlers answer at once, such
 * as device id, the records check and the loading HUD; others answer later from EasyHttp
 * listeners, such as the init code book, notices, switches and downloads. Actions that need a
 * runtime permission are parked in instance fields until onRequestPermissionsResult resumes or
 * fails them by request code. Switch parameters read GameID, Channel and GameVersion from the same
 * config that game-init writes.
 */
package com.lanbero.gamesdk.common.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.CodeBookData;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;
import com.lanbero.gamesdk.common.request.api.CodeBookApi;
import com.lanbero.gamesdk.common.request.api.GetSwitchesApi;
import com.lanbero.gamesdk.common.request.api.NoticeInfoApi;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.utils.loading.KProgressHUD;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handles the SDK's own actions (init, device id, downloads, loading HUD, notices, switches,
 * permissions) and the Activity callbacks. Permission requests go out with CommonConst's
 * COMMON_PERMISSION_CODE, DOWNLOAD_PERMISSION_CODE and COPY_FILE_PERMISSION_CODE, and
 * onRequestPermissionsResult matches them back to the pending action stored in the fields below.
 */
public class SDKActionResponse extends ActionResponse implements ActivityCallback {

    private final static String TAG = "SDKActionResponse";

    /**
     * Pending download. It is set by handleDownloadFile and cleared when the download ends,
     * errors, is rejected for its path or is refused permission. While it is non-null, any further
     * download_file is refused.
     */
    private Action downloadAction = null;

    /**
     * Last request_permissions action that had a permissions array. Its tag is used for the
     * COMMON_PERMISSION_CODE reply, and the field is not reset after that reply.
     */
    private Action permissionAction = null;

    /**
     * Pending copy action. It is cleared once copyImageToSDCard replies or the write permission is
     * refused.
     */
    private Action copyFileAction = null;

    /**
     * Static, so a single HUD reference is shared by every instance. show_loading dismisses the
     * current one before creating the next.
     */
    private static KProgressHUD loading = null;

    /**
     * 进行初始化
     *
     * @throws SingletonException 多次初始化抛出的异常
     */
    public SDKActionResponse() throws SingletonException {
    }

    /**
     * Wraps the base class's per-class singleton lookup and turns any exception into a null
     * return, so a caller can receive null.
     */
    public static SDKActionResponse getInstance() {
        SDKActionResponse instance = null;
        try {
            instance = ActionResponse.getInstance(SDKActionResponse.class);
        } catch (Exception e) {
            instance = null;
        }
        return instance;
    }

    /**
     * 将不同Action添加到ActionCenter
     */
    @Override
    public void registerAction() {
        // All thirteen names below are bound to this one singleton. The two native support-reply
        // names are handled by onNativeAction; the rest are handled by onAction.
        SDKActionResponse ref = getInstance();
        ActionCenter.getInstance().addAction("game-init", ref);
        ActionCenter.getInstance().addAction("get_deviceid", ref);
        ActionCenter.getInstance().addAction("set_deviceid", ref);
        ActionCenter.getInstance().addAction("check_device_records", ref);
        ActionCenter.getInstance().addAction("cp_share_img_sdcard", ref);
        ActionCenter.getInstance().addAction("download_file", ref);
        ActionCenter.getInstance().addAction("show_loading", ref);
        ActionCenter.getInstance().addAction("hide_loading", ref);
        ActionCenter.getInstance().addAction("get-notice-info", ref);
        ActionCenter.getInstance().addAction("get-check-switchs", ref);
        ActionCenter.getInstance().addAction("request_permissions", ref);

        // These replies answer the two support requests that initCodeBook sends after a successful
        // code book load.
        ActionCenter.getInstance().addAction("native-wechat-support-reply", ref);
        ActionCenter.getInstance().addAction("native-alipay-support-reply", ref);
    }

    @Override
    public void onAction(Action act) {
        // Names not listed fall into the empty default and get no reply.
        switch (act.action) {
            case "game-init":
                handleInit(act);
                break;
            case "get_deviceid":
                handleGetDeviceId(act);
                break;
            case "set_deviceid":
                handleSetDeviceId(act);
                break;
            case "check_device_records":
                handleCheckDeviceRecords(act);
                break;
            case "cp_share_img_sdcard":
                handleCopyImageToSDCard(act);
                break;
            case "download_file":
                handleDownloadFile(act);
                break;
            case "show_loading":
                // Dismissing first means the old HUD is closed before the single static reference
                // is overwritten by the new one.
                dismissLoading();
                showLoading(act);
                break;
            case "hide_loading":
                dismissLoading();
                break;
            case "get-notice-info":
                handleNotice(act);
                break;
            case "get-check-switchs":
                handleSwitches(act);
                break;
            case "request_permissions":
                handlePermissions(act);
                break;
            default:
        }
    }

    @Override
    public void onNativeAction(Action act) {
        // Each reply marks one payment type as supported in the pay config under its fixed key.
        // Any other native action is ignored.
        if (act.action.equals("native-wechat-support-reply")) {
            Log.d(TAG, "WeChatPay support");
            AppSDK.getInstance().getPayConfig().addSupport("wxPay", true);
            return;
        }

        if (act.action.equals("native-alipay-support-reply")) {
            Log.d(TAG, "AliPay support");
            AppSDK.getInstance().getPayConfig().addSupport("aliPay", true);
            return;
        }
    }

    private void handlePermissions(Action act) {
        Map<String, Object> data = act.extra;
        // The permissions array must be present in extra. Without it, the action is answered with
        // an error at once and no dialog is shown.
        String[] permissions = SafeMap.transformTo(data, "permissions", null, String[].class);
        if (permissions != null) {
            // Kept so the result for COMMON_PERMISSION_CODE can be replied with this action's tag.
            permissionAction = act;
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), permissions, CommonConst.COMMON_PERMISSION_CODE);
        } else {
            replyActionError("request_permissions", act.tag, 10098, StrUtils.getString(10098));
        }
    }

    private void showLoading(Action act) {
        Map<String, Object> data = act.extra;
        String title = SafeMap.transformTo(data, "title", null);
        loading = null;
        if (title != null) {
            // With a title, the spinner shows it as its label; otherwise it spins without text.
            loading = KProgressHUD.create().setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(title);
        } else {
            loading = KProgressHUD.create().setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        // Dims the background to half opacity behind the spinner.
        loading = loading.setDimAmount(0.5f);
        loading.show();
    }

    private void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            // Cleared so that a second hide_loading does nothing.
            loading = null;
        }
    }

    private void downloadFile(final Action act) {
        Map<String, Object> data = act.extra;
        // A missing downloadUrl or saveFile defaults to an empty string. An empty saveFile makes
        // the target the download directory itself: ".../download/" canonicalises to
        // ".../download", which does not start with ".../download/", so isInsideDirectory rejects
        // it.
        String downloadUrl = SafeMap.transformTo(data, "downloadUrl", "");
        String saveFile = SafeMap.transformTo(data, "saveFile", "");
        boolean isInstallApk = SafeMap.transformTo(data, "isInstallApk", false);
        // md5 stays null when absent and is handed to the download builder as is.
        String md5 = SafeMap.transformTo(data, "md5", null);
        // Files are written to a download subfolder of the app-specific external files directory.
        String savePath = AppSDK.getInstance().getActContext().getExternalFilesDir(null).getAbsolutePath();
        savePath += "/download/";
        File saveTarget = new File(savePath + saveFile);
        // Refuses saveFile values that leave the download directory after canonicalisation; for
        // example, "../x.apk" resolves one level up and is refused. An error and download_end are
        // both replied, and the slot is freed so the next download_file is accepted.
        if (!isInsideDirectory(new File(savePath), saveTarget)) {
            replyActionError(act.action, act.getTag(), 10095, StrUtils.getString(10095));
            replyAction("download_end", act.getTag(), null);
            downloadAction = null;
            return;
        }
        // The request is tied to the SDK's activity lifecycle. Every listener callback replies
        // under this action's name and tag, except download_end, which uses its own name.
        EasyHttp.download(AppSDK.getInstance().getActivityLifecycle())
                .method(HttpMethod.GET).file(saveTarget)
                .url(downloadUrl)
                .md5(md5)
                .listener(new OnDownloadListener() {
                    @Override
                    public void onStart(File file) {
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("status", "onStart");
                        replyAction(act.action, act.getTag(), data);
                    }

                    @Override
                    public void onProgress(File file, int progress) {
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("status", "onProgress");
                        data.put("progress", progress);
                        replyAction(act.action, act.getTag(), data);
                    }

                    @Override
                    public void onError(File file, Exception e) {
                        replyActionError(act.action, act.getTag(), 10095, StrUtils.getString(10095));
                        replyAction("download_end", act.getTag(), null);
                        downloadAction = null;
                    }

                    @Override
                    public void onComplete(File file) {
                        // The install intent is started before the onComplete status is replied.
                        if (isInstallApk) {
                            installApk(file);
                        }
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("status", "onComplete");
                        replyAction(act.action, act.getTag(), data);
                        downloadAction = null;
                    }

                    @Override
                    public void onEnd(File file) {
                        // download_end closes the exchange. downloadAction is cleared in onError,
                        // onComplete and here, so the slot is freed on whichever of these runs.
                        replyAction("download_end", act.getTag(), null);
                        downloadAction = null;
                    }
                })
                .start();
    }

    /**
     * Compares canonical paths, which resolve ".." segments. The trailing separator stops a
     * sibling such as "download2" from passing as inside "download". An IOException counts as
     * outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void handleDownloadFile(final Action act) {
        // Only one download runs at a time. A second request while one is pending gets an error
        // and leaves the first untouched.
        if (downloadAction != null) {
            replyActionError(act.action, act.getTag(), 10046, StrUtils.getString(10046));
            return;
        }
        // Stored before the permission check so the DOWNLOAD_PERMISSION_CODE result can resume or
        // fail this exact action.
        downloadAction = act;
        // From Android 13 these legacy storage permissions are never granted, and the app-specific
        // download dir needs none, so the download starts at once there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // Both storage permissions are requested together under DOWNLOAD_PERMISSION_CODE. The
            // download continues in onRequestPermissionsResult, not here.
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, CommonConst.DOWNLOAD_PERMISSION_CODE);
        } else {
            downloadFile(act);
        }
    }

    private void handleCopyImageToSDCard(final Action act) {
        // Stored so the COPY_FILE_PERMISSION_CODE result can finish this action.
        copyFileAction = act;
        // Unlike the download path there is no Android version check here, so the write permission
        // is checked on every version.
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CommonConst.COPY_FILE_PERMISSION_CODE);
        } else {
            copyImageToSDCard(act);
        }
    }

    private void copyImageToSDCard(final Action act) {
        Map<String, Object> data = act.extra;
        // Only a local path is copied. A null path, a path starting with "http", or a null result
        // from Utils.copyFileToSDCard all give the same error.
        String filePath = SafeMap.transformTo(data, "filePath", null);
        String cpPath;
        if (filePath != null && !filePath.startsWith("http") && (cpPath = Utils.copyFileToSDCard(filePath)) != null) {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("filePath", cpPath);
            replyAction("cp_share_img_sdcard", act.getTag(), result);
        } else {
            replyActionError("cp_share_img_sdcard", act.getTag(), 10003, StrUtils.getString(10003));
        }
        // Cleared after either reply so the next copy starts fresh.
        copyFileAction = null;
    }

    /**
     * Downloads a remote image into the download subfolder, naming it with the MD5 of the current
     * time in milliseconds. On completion it copies the file to shared storage and replies the
     * copied path under fileKey. Failures reply the same error as the local copy path, and both
     * outcomes clear copyFileAction.
     */
    private void downloadImageAndShare(final Action act, final String fileKey, String imageUrl) {
        String savePath = AppSDK.getInstance().getActContext().getExternalFilesDir("") + "/download/";
        String imageName = Utils.stringToMd5(System.currentTimeMillis() + "");
        String imgPath = savePath + imageName;
        Utils.downloadFile(imageUrl, savePath, imageName, null, new OnDownloadListener() {
            public void onComplete(File file) {
                String cpPath = Utils.copyFileToSDCard(imgPath);
                if (cpPath != null) {
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put(fileKey, cpPath);
                    replyAction("cp_share_img_sdcard", act.getTag(), data);
                } else {
                    replyActionError("cp_share_img_sdcard", act.getTag(), 10003, StrUtils.getString(10003));
                }
                copyFileAction = null;
            }

            public void onError(File file, Exception e) {
                replyActionError("cp_share_img_sdcard", act.getTag(), 10003, StrUtils.getString(10003));
                copyFileAction = null;
            }

            public void onStart(File file) {

            }

            public void onProgress(File file, int progress) {

            }

            public void onEnd(File file) {

            }
        });
    }

    private void handleInit(Action act) {
        try {
            // With no extra, the config is left as it is and init still goes on with the values
            // already stored.
            if (act.extra != null) {
                Map<String, Object> data = act.extra;

                AppSDKConfig sdkConfig = AppSDK.getInstance().getAppSDKConfig();

                // Each key overwrites its config field only when present, so a partial map keeps
                // the earlier values for every other field.
                String wechatAppID = SafeMap.transformTo(data, "wechatAppID", null);
                if (wechatAppID != null) {
                    sdkConfig.WeChatAppID = wechatAppID;
                }

                // The key is read as "qqAppId", with a lowercase "d", unlike the local name.
                String qqAppID = SafeMap.transformTo(data, "qqAppId", null);
                if (qqAppID != null) {
                    sdkConfig.QQAppID = qqAppID;
                }

                String gameID = SafeMap.transformTo(data, "gameId", null);
                if (gameID != null) {
                    sdkConfig.GameID = gameID;
                }

                String gameVersion = SafeMap.transformTo(data, "gameVersion", null);
                if (gameVersion != null) {
                    sdkConfig.GameVersion = gameVersion;
                }

                String oneKeyAppID = SafeMap.transformTo(data, "oneKeyAppId", null);
                if (oneKeyAppID != null) {
                    sdkConfig.OneKeyAppID = oneKeyAppID;
                }

                String channel = SafeMap.transformTo(data, "channel", null);
                if (channel != null) {
                    sdkConfig.Channel = channel;
                }

                String key = SafeMap.transformTo(data, "key", null);
                if (key != null) {
                    sdkConfig.Key = key;
                }
                String umengAppId = SafeMap.transformTo(data, "umengAppId", null);
                if (umengAppId != null) {
                    sdkConfig.UmengAppID = umengAppId;
                }

                String umengChannel = SafeMap.transformTo(data, "umengChannel", null);
                if (umengChannel != null) {
                    sdkConfig.UmengChannel = umengChannel;
                }

                String hsdkVersion = SafeMap.transformTo(data, "hsdkVersion", null);
                if (hsdkVersion != null) {
                    sdkConfig.HsdkVersion = hsdkVersion;
                }

                // An unknown or absent env leaves sdkConfig.env unchanged; see initEnv.
                String env = SafeMap.transformTo(data, "env", null);
                initEnv(sdkConfig, env);
            }

            // Runs after the config fields above are written.
            AppSDK.getInstance().getLoginConfig().initLoginConfig();
            // returnData is built here but sent only from initCodeBook's success path, once the
            // code book request returns errCode 0.
            Map<String, Object> returnData = new HashMap<String, Object>();
            returnData.put("distinctId", Utils.getDeviceID());

            Map<String, String> deviceInfo = Utils.getDeviceInfo();
            returnData.put("deviceInfo", deviceInfo);

            returnData.put("gameID", AppSDK.getInstance().getAppSDKConfig().GameID);
            returnData.put("env", AppSDK.getInstance().getAppSDKConfig().env);
            returnData.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
            returnData.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);

            // 请求支付配置
            AppSDK.getInstance().getPayConfig().requestPayConfig();

            // 请求码表
            initCodeBook(act, returnData);

            // A TAG_JS action additionally logs SDK init.
            if (act.tag == Action.TAG_JS) {
                // Called after the pay config and code book requests have been started, not after
                // they finish.
                HTLogUtils.htlogSDKInit(this);
            }

        } catch (Exception e) {
            // Exceptions thrown in this method, such as those from config, device info or starting
            // the requests, give the generic init error. Failures inside the code book request are
            // reported by its own listener instead.
            Log.d(TAG, e.getMessage());
            replyActionError("game-init", act.getTag(), 10000, StrUtils.getString(10000));
        }
    }

    /**
     * game-init's success reply waits for this request. On errCode 0 the code book fields are
     * stored when data is present, and success is replied even when data is null. Then the native
     * and caller replies go out, followed by both payment support requests. A null response, a
     * missing meta, a non-zero errCode or a network failure all reply 10101.
     */
    private void initCodeBook(final Action actInit, final Map<String, Object> returnData) {
        Map<String, Object> params = new HashMap<String, Object>();
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new CodeBookApi(params))
                .request(new OnHttpListener<HttpData<CodeBookData>>() {
            public void onSucceed(HttpData<CodeBookData> data) {
                if (data != null && data.getMeta() != null && data.getMeta().getErrCode() == 0) {
                    if (data.getData() != null) {
                        AppSDK.getInstance().getCodeConfig().CodeBook = data.getData().getCodeBook();
                        // Field names differ from the response names: KeyStart takes keyOffset and
                        // KeyOffset takes keySkip.
                        AppSDK.getInstance().getCodeConfig().KeyStart = data.getData().getKeyOffset();
                        AppSDK.getInstance().getCodeConfig().KeyOffset = data.getData().getKeySkip();
                        AppSDK.getInstance().getCodeConfig().Times = data.getData().getSwapTimes();
                    }
                    // The native side is told of init before the caller's success reply.
                    replyActionToNative("native-game-init", actInit.getTag(), returnData);
                    replyActionSuccess("game-init", actInit.getTag(), returnData);

                    replyActionToNative("native-wechat-support-req", Action.TAG_INTERNAL, null);
                    replyActionToNative("native-alipay-support-req", Action.TAG_INTERNAL, null);
                } else {
                    replyActionError("game-init", actInit.getTag(), 10101, StrUtils.getString(10101));
                }
            }

            public void onFail(Exception e) {
                Log.d(TAG, "error:" + e.getMessage());
                replyActionError("game-init", actInit.getTag(), 10101, StrUtils.getString(10101));
            }
        });
    }

    /**
     * Matches case-insensitively: "PROD" gives 0, "Test" gives 1 and "dev" gives 2. Any other text
     * returns early, and a null env skips everything, so env keeps its previous value in both
     * cases.
     */
    private void initEnv(AppSDKConfig sdkConfig, String env) {
        if (env != null) {
            int envData = -1;
            if (env.toLowerCase(Locale.getDefault()).equals("prod")) {
                envData = 0;
            } else if (env.toLowerCase(Locale.getDefault()).equals("test")) {
                envData = 1;
            } else if (env.toLowerCase(Locale.getDefault()).equals("dev")) {
                envData = 2;
            } else {
                return;
            }
            sdkConfig.env = envData;
        }
    }

    private void handleCheckDeviceRecords(final Action act) {
        // 本机是否保存过登录记录
        Map<String, Object> data = new HashMap<String, Object>();
        // hasRecords only checks whether a UserInfo object can be read back under the user-info
        // key; its contents are not inspected.
        data.put("hasRecords", Utils.getObjectByKey(CommonConst.CONST_KEY_USER_INFO, UserInfo.class) != null);
        replyActionSuccess("check_device_records", act.getTag(), data);
    }

    private void handleSetDeviceId(final Action act) {
        // The cast expects deviceID to be a String in extra. The reply follows the boolean
        // returned by Utils.setDeviceID.
        if (Utils.setDeviceID((String) act.extra.get("deviceID"))) {
            replyActionSuccess("set_deviceid", act.getTag());
        } else {
            replyActionError("set_deviceid", act.getTag(), 10008, StrUtils.getString(10008));
        }
    }

    private void handleGetDeviceId(final Action act) {
        String deviceID = Utils.getDeviceID();
        // A null id from Utils.getDeviceID is the only error case. The success reply goes through
        // replyAction rather than replyActionSuccess.
        if (deviceID != null) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("deviceID", deviceID);
            replyAction("get_deviceid", act.getTag(), data);
        } else {
            replyActionError("get_deviceid", act.getTag(), 10007, StrUtils.getString(10007));
        }
    }

    private void handleNotice(final Action act) {
        final Map<String, Object> data = act.extra;
        String p1 = SafeMap.transformTo(data, "p1", null);
        String p2 = SafeMap.transformTo(data, "p2", null);
        String p3 = SafeMap.transformTo(data, "p3", null);
        // tp defaults to 1 when absent. p1 to p3 stay null when absent and go to NoticeInfoApi as
        // they are.
        int tp = SafeMap.transformTo(data, "tp", 1);

        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new NoticeInfoApi(tp, p1, p2, p3))
                .request(new OnHttpListener<Map<String, Object>>() {
            public void onSucceed(Map<String, Object> result) {
                // A null result sends no reply at all.
                if (result != null) {
                    // Only the inner data map is replied, not the whole response.
                    Map<String, Object> data = (Map<String, Object>) result.get("data");
                    // For TAG_JS only, each list item's "content" is Base64-encoded in place before
                    // the map is replied. Items without a "content" key or with a null value are
                    // left untouched.
                    if (act.getTag() == Action.TAG_JS) {
                        ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) data.get("list");
                        if (list != null && list.size() > 0) {
                            for (Map<String, Object> element : list) {
                                if (element != null && element.containsKey("content")) {
                                    String content = (String) element.get("content");
                                    if (content != null) {
                                        element.put("content", Utils.encodeBase64(content));
                                    }
                                }
                            }
                        }
                    }
                    // For tags other than TAG_JS, the content values are replied unchanged.
                    replyAction(act.action, act.getTag(), data);
                }
            }

            public void onFail(Exception e) {
                replyActionError(act.action, act.getTag(), 10096, StrUtils.getString(10096));
            }
        });
    }

    private void handleSwitches(final Action act) {
        final Map<String, Object> data = act.extra;
        // The common fields are written into act.extra itself, so the caller's map is changed, and
        // any keys it sent with the same names are overwritten.
        addSwitchesParams(data);

        String jsonData = Utils.mapToJson(data);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(jsonData)
                .api(new GetSwitchesApi())
                .request(new OnHttpListener<HttpData<List<Integer>>>() {
            public void onSucceed(HttpData<List<Integer>> result) {
                // A missing meta or a non-zero errCode replies 10000 with the server message
                // appended after " : "; the appended part reads "null" when meta is absent.
                if (result.getMeta() == null || result.getMeta().getErrCode() != 0) {
                    String message = result.getMeta() != null ? result.getMeta().getMessage() : null;
                    replyActionError(act.action, act.getTag(), 10000, StrUtils.getString(10000) + " : " + message);
                    return;
                }
                List<Integer> list = result.getData();
                Map<String, Object> data = new HashMap<String, Object>();
                // The integer list is wrapped under a "data" key.
                data.put("data", list);
                replyActionSuccess(act.action, act.getTag(), data);
            }

            public void onFail(Exception e) {
                replyActionError(act.action, act.getTag(), 10028, StrUtils.getString(10028));
            }
        });
    }

    private void addSwitchesParams(Map<String, Object> data) {
        CombSdkInfo info = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_INFO, CombSdkInfo.class);

        data.put("GameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        data.put("GameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
        // Platform is a fixed string for this Android build.
        data.put("Platform", "app-Android");
        data.put("Version", AppSDK.getInstance().getAppSDKConfig().GameVersion);
        // UniqueId is added only when stored SDK info can be read back; otherwise the key is left
        // out.
        if (info != null) data.put("UniqueId", info.getUniqueId());
        data.put("Channel", AppSDK.getInstance().getAppSDKConfig().Channel);
    }

    @Override
    public void onPause(Activity act) {

    }

    /**
     * Whenever the Activity's launch intent carries both a scheme and a data URI, its query
     * parameters are sent as send-url-param with TAG_INTERNAL. This happens on every resume.
     */
    @Override
    public void onResume(Activity act) {
        if (act != null) {
            Intent intent = act.getIntent();
            String scheme = intent.getScheme();
            Uri uri = intent.getData();
            if (uri != null && scheme != null) {
                // The full URI string is passed, and getUrlParam keeps only the part after the
                // first '?'.
                String urlParam = uri.toString();
                replyAction("send-url-param", Action.TAG_INTERNAL, getUrlParam(urlParam));
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // No key is ever consumed here.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    private HashMap<String, String> getUrlParam(String url) {
        String p = url.substring(url.indexOf("?") + 1);
        String[] arr = p.split("&");
        HashMap<String, String> map = new HashMap<String, String>();
        for (String val : arr) {
            if (val == null || val.length() <= 0) continue;
            int eqIndex = val.indexOf('=');
            // entries without '=' carry no key/value pair
            if (eqIndex < 0) continue;
            String k = val.substring(0, eqIndex);
            String v = val.substring(eqIndex + 1, val.length());
            map.put(k, v);
        }
        return map;
    }

    /**
     * From Android 7.0 on, the file is shared through a FileProvider whose authority is the
     * package name plus ".fileProvider", with read and write URI grants; older versions use a
     * plain file URI. Only IllegalArgumentException is caught, which getUriForFile throws for a
     * file outside the provider's configured roots.
     */
    public void installApk(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.d(TAG, "android 7.0以上版本安装");
                String appId = AppSDK.getInstance().getActContext().getApplication().getPackageName();
                Log.d(TAG, "Appid = " + appId);
                uri = FileProvider.getUriForFile(AppSDK.getInstance().getActContext(), appId + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            // The package-archive MIME type is set together with the URI so the system offers its
            // installer for the file.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            Log.d(TAG, "开启安装");
            AppSDK.getInstance().getActContext().startActivity(intent);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "错误:" + e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each case reads back the action that the matching handler parked before asking for
        // permission.
        switch (requestCode) {
            case CommonConst.COMMON_PERMISSION_CODE:
                // Only grantResults[0] is checked. An empty array, as when the request is
                // interrupted, counts as refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    replyActionSuccess("request_permissions", permissionAction.tag);
                } else {
                    replyActionError("request_permissions", permissionAction.tag, 10099, StrUtils.getString(10099));
                }
                break;
            case CommonConst.DOWNLOAD_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // downloadFile clears downloadAction itself once the download ends, fails or
                    // is rejected for its path.
                    downloadFile(downloadAction);
                } else {
                    // On refusal the error is replied and the slot is freed, so a later
                    // download_file is accepted.
                    replyActionError(downloadAction.action, downloadAction.getTag(), 10002, StrUtils.getString(10002));
                    downloadAction = null;
                }
                break;
            case CommonConst.COPY_FILE_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // copyImageToSDCard clears copyFileAction after replying.
                    copyImageToSDCard(copyFileAction);
                } else {
                    replyActionError("cp_share_img_sdcard", copyFileAction.getTag(), 10002, StrUtils.getString(10002));
                    copyFileAction = null;
                }
                break;
            default:
                break;
        }
    }
}
