/*
 * Runs the user-login side of the SDK. Each handle method takes an Action, posts a login-type
 * request through EasyHttp, and answers through UserActionResponse with either the result data or
 * a numeric error code. Successful logins share one path: saveUserInfo stores the returned user
 * and SDK records under CommonConst keys, then onUserLogin reads them back to set the origin
 * channel, notifies native code, reports the login and closes any open dialog. The static
 * isLoginDialogShow flag and currentDialog reference are shared by all handlers.
 * handleShowLoginDialog sets them, and most login callbacks clear the flag once a response
 * arrives. Logout removes the same three stored keys that saveUserInfo writes.
 */
package com.lanbero.user;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.dialog.LoginDialog;
import com.lanbero.user.request.CheckLoginApi;
import com.lanbero.user.request.ReportLoginApi;
import com.lanbero.user.request.SendVerifyCodeApi;
import com.lanbero.user.request.UserLoginApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so the dialog flag and the dialog reference are shared by every
 * caller in the process rather than per instance.
 */
public class UserLogin {
    private static final String TAG = "UserLogin";

    /**
     * 是否显示的登录UI界面
     */
    public static boolean isLoginDialogShow = false;

    /**
     * 当前显示的登录弹框
     */
    public static LoginDialog currentDialog;

    /**
     * 关闭当前弹框
     */
    private static void closeCurrentDialog() {
        // Dismisses the dialog and then drops the reference, so a second call, such as one from
        // onUserLogin after a dialog was already replaced, does nothing instead of dismissing an
        // old dialog again.
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * 手机号登录
     *
     */
    public static void codeLogin(Map<String, Object> params, OnHttpListener<HttpData<LoginData>> callback) {
        // Utils.getCommonParams merges the caller's params with shared request fields. If it
        // returns null, nothing is sent and the callback is never invoked, so the caller gets no
        // reply at all.
        Map<String, Object> map = Utils.getCommonParams(params);
        if (map != null) {
            // deviceId comes from getUDID here, while visitorLogin uses createUDID. Successful
            // logins through loginListener later call removeUDID.
            map.put("deviceId", Utils.getUDID());

            String json = Utils.mapToJson(map);
            // Unlike the qqLogin, wechatLogin, visitorLogin and token requests, this one sends the
            // JSON through json() rather than a Base64-wrapped body(). UserLoginApi also receives
            // the merged map.
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new UserLoginApi(map)).json(json).request(callback);
        }
    }

    /**
     * Starts from an empty map, so only the shared fields are present. Callers add their own keys,
     * such as tp, deviceId or timestamp, afterwards.
     */
    private static Map<String, Object> getCommonParams() {
        return Utils.getCommonParams(new HashMap<>());
    }

    /**
     * Reuses loginListener for success, so code login and one-key login save, notify and reply the
     * same way. It substitutes its own failure branch, which logs a failed login and replies 10016
     * instead of the listener's 10107.
     */
    public static void handleCodeLogin(Action act) {
        final Map<String, Object> msg = act.extra;
        // The login type is resolved once from extra when the request starts and is captured for
        // the failure log.
        final String loginType = HTLogUtils.convertTpToLoginType(msg);
        final OnHttpListener<HttpData<LoginData>> listener = loginListener(act);

        codeLogin(msg, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                // 与一键登录相同：保存并回复登录结果
                listener.onSucceed(result);
            }

            @Override
            public void onFail(Exception e) {
                HTLogUtils.htlogLoginFail(loginType, null, UserActionResponse.getInstance());

                UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), 10016, StrUtils.getString(10016));
                // Cleared on failure so that a later onUserLogin, which only closes the dialog
                // while this flag is true, does not act on a stale dialog state.
                isLoginDialogShow = false;
            }
        });
    }

    /**
     * Reads the device id and SDK record first, then removes the user, SDK and last-SDK entries.
     * It tells native code with dId, and finally replies success synchronously with null data
     * before logging the logout.
     */
    public static void handleLogout(Action action) {
        String deviceID = Utils.getDeviceID();
        CombSdkInfo sdkInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_INFO, CombSdkInfo.class);
        // 清除本地登录数据
        Utils.removeObjectByKey(CommonConst.CONST_KEY_USER_INFO);
        Utils.removeObjectByKey(CommonConst.CONST_KEY_SDK_INFO);
        Utils.removeObjectByKey(CommonConst.CONST_KEY_SDK_LAST_INFO);

        // 通知Native登出
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("dId", deviceID);
        // Native is notified under the same tag before the caller's success reply is sent.
        UserActionResponse.getInstance().replyActionToNative("native-user-logout", action.getTag(), map);

        // 同步回调登出成功
        UserActionResponse.getInstance().replyActionSuccess(action.action, action.getTag(), null);
        HTLogUtils.htlogLogout(UserActionResponse.getInstance());
    }

    /**
     * Sends extra as it is through codeLogin. No tp is added here, unlike qqLogin and wechatLogin,
     * so whatever extra holds decides the request. Transport failures reply 10107 through
     * loginListener.
     */
    public static void handleOneKeyLogin(Action act) {
        codeLogin(act.extra, loginListener(act));
    }

    // 登录结果：保存、通知并回复（一键登录与验证码登录共用）
    private static OnHttpListener<HttpData<LoginData>> loginListener(final Action act) {
        final Map<String, Object> msg = act.extra;
        // Resolved when the listener is built, not when the response arrives, so later changes to
        // extra do not affect the logged type.
        final String loginType = HTLogUtils.convertTpToLoginType(msg);

        return new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData lgData = result.getData();

                    HttpData.Meta meta = result.getMeta();
                    // Example: a meta with errCode 5 and message m yields a reply Action with
                    // ActionMeta(5, m) and null extra. An errCode of 0, or no meta at all, falls
                    // through to the data branch.
                    if (meta != null && meta.getErrCode() != 0) {
                        HTLogUtils.htlogLoginFail(loginType, null, UserActionResponse.getInstance());

                        Action ac = new Action(act.action, act.getTag(), null);
                        ac.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(ac);
                    }else {
                        if (lgData != null) {
                            // Must run before onUserLogin, because onUserLogin and reportLogin
                            // read the SDK records back from storage rather than from lgData.
                            saveUserInfo(lgData);

                            CombSdkInfo combInfo=lgData.getCombSdkInfo();
                            HTLogUtils.htlogLoginSuccess(loginType, combInfo.getIsNewUser(), UserActionResponse.getInstance());

                            onUserLogin(new Action(act.action, act.getTag(), act.extra));
                            // In this listener the UDID is removed only after a successful login;
                            // the error and null-response paths keep it.
                            Utils.removeUDID();

                            // The reply payload is the combUser object converted to a map, not the
                            // SDK info.
                            UserActionResponse.getInstance().replyAction(act.action, act.getTag(), Utils.objectToMap(lgData.getCombUser()));
                        }
                    }
                } else {
                    HTLogUtils.htlogLoginFail(loginType, null, UserActionResponse.getInstance());
                    UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), 10016, StrUtils.getString(10016));
                }

                isLoginDialogShow = false;
            }

            @Override
            public void onFail(Exception e) {
                // Transport failures reply 10107, unlike the 10016 used for a null response.
                UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), 10107, StrUtils.getString(10107));
                isLoginDialogShow = false;
            }
        };
    }

    /**
     * Acts only when the Action carries meta. With errCode 0, the realName flag in extra chooses
     * between telling native to show the auth screen with its close button hidden and starting the
     * heartbeat. A non-zero code is only logged. No branch replies to the caller; only native
     * messages are sent.
     */
    public static void handleRealNameAuth(Action action) {
        if (action.meta != null) {
            // 判断实名认证配置请求是否成功
            if (action.meta.errCode == 0) {
                // A missing realName key defaults to false, which takes the heartbeat branch.
                boolean isHiddenClose = SafeMap.transformTo(action.extra, "realName", false);
                if (isHiddenClose) {
                    // 弹出实名认证界面，隐藏关闭按钮
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("isHiddenClose", true);
                    UserActionResponse.getInstance().replyActionToNative("native-show-real-name-auth", action.getTag(), map);
                } else {
                    // 开始心跳计时
                    Action act = new Action("native-start-heart-beat", Action.TAG_INTERNAL);
                    UserActionResponse.getInstance().replyActionToNative(act);
                }
            } else {
                Log.d(TAG, "请求实名认证配置出错");
            }
        }
    }

    /**
     * Replies under the fixed name send_verify_code rather than act.action. Success needs a
     * non-null result whose meta exists and has errCode 0. A missing meta, a non-zero code, a null
     * result or a transport failure all reply 10019.
     */
    public static void handleSendVerifyCode(Action act) {
        sendVerifyCode(act.extra, new OnHttpListener<HttpData<ResultData>>() {
            @Override
            public void onSucceed(HttpData<ResultData> result) {
                // The ok flag lets every non-success case inside onSucceed share one error reply.
                boolean ok = false;
                if (result != null) {
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() == 0) {
                        UserActionResponse.getInstance().replyActionSuccess("send_verify_code", act.getTag());
                        ok = true;
                    }
                }
                if (!ok){
                    UserActionResponse.getInstance().replyActionError("send_verify_code", act.getTag(), 10019, StrUtils.getString(10019));
                }
            }

            @Override
            public void onFail(Exception e) {
                UserActionResponse.getInstance().replyActionError("send_verify_code", act.getTag(), 10019, StrUtils.getString(10019) );
            }
        });
    }

    /**
     * Sets isLoginDialogShow first and writes the parsed options into the shared LoginConfig. It
     * then either hands one-key login to native or replaces any open dialog with a new LoginDialog
     * and shows it. The flag stays true even when the method returns early for native one-key
     * auth.
     */
    public static void handleShowLoginDialog(Action action) {
        isLoginDialogShow = true;
        Map<String, Object> extra = action.extra;

        // 解析参数
        final String dialogType = SafeMap.transformTo(extra, "dialogType", "");
        boolean fromOnekey = SafeMap.transformTo(extra, "fromOnekey", false);
        boolean isHiddenClose = SafeMap.transformTo(extra, "isHiddenClose", false);
        // agreeProtocol defaults to the value already held in LoginConfig, so omitting it keeps
        // the previous choice. showOtherLogin defaults to true, and the other two flags default to
        // false.
        boolean agreeProtocol = SafeMap.transformTo(extra, "agreeProtocol", AppSDK.getInstance().getLoginConfig().isAgreeChecked());
        boolean showOtherLogin = SafeMap.transformTo(extra, "showOtherLogin", true);

        //配置参数
        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(isHiddenClose);
        AppSDK.getInstance().getLoginConfig().setAgreeChecked(agreeProtocol);
        AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLogin);

        //处理弹框
        if (dialogType.equals("app-one-key-mobile")) {
            //如果是第一次进入，fromOnekey=false ， 唤醒其他家安全方式，不弹框
            // 如果是点击完一键登录还是失败了，fromOnekey=true ，显示登录弹框

            if (!fromOnekey) {
                // 切换去安全认证方式去实现一键登录
                UserActionResponse.getInstance().replyActionToNative("native-start-onekey-auth", action.getTag(), extra);
                // Returns before closeCurrentDialog, so an already open dialog stays open while
                // native runs one-key auth, and show() is skipped.
                return;
            } else {
                // The previous dialog is dismissed before the new one takes its place, so only one
                // dialog is referenced at a time.
                closeCurrentDialog();
                // 创建弹框
                currentDialog = new LoginDialog(action, dialogType);
            }
        } else {
            // Closes before the login-type check, so unlike the first branch, an open dialog is
            // dismissed even when one-key auth is then handed to native.
            closeCurrentDialog();

            // 普通一键登录初始化认证方式
            String loginType = LoginConfig.getLoginTypeFromConfig(dialogType);
            // A dialogType that maps through LoginConfig to one-key login still goes to native,
            // even though dialogType itself did not name it.
            if (loginType.equals("app-one-key-mobile")) {
                // 切换去安全认证方式去实现一键登录
                UserActionResponse.getInstance().replyActionToNative("native-start-onekey-auth", action.getTag(), extra);
                return;
            }

            // 创建弹框
            currentDialog = new LoginDialog(action, dialogType);
        }

        // Reached only after one of the two branches that assign a new LoginDialog to
        // currentDialog.
        currentDialog.show();
    }

    /**
     * Checks a stored session with the server by sending the stored UserInfo timestamp together
     * with the common fields. Replies use fixed codes: 10018 when no user is stored, 10100 when
     * the server answers false, and 10016 for a bad response or a transport failure. Only the
     * transport failure also logs a failed login.
     */
    public static void handleTokenLogin(Action act) {
        Map<String, Object> map = getCommonParams();
        UserInfo uinfo = Utils.getObjectByKey(CommonConst.CONST_KEY_USER_INFO, UserInfo.class);
        // Without a stored user, no request is made and the error goes out under the fixed name
        // user-tokenlogin.
        if (uinfo==null){
            UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), 10018, StrUtils.getString(10018));
            return;
        }
        map.put("timestamp", uinfo.getTimestamp());

        String json = Utils.mapToJson(map);
        // The JSON goes through codeBase64 and then encodeBase64, the same two steps used for the
        // qqLogin, wechatLogin and visitorLogin bodies. It is sent with body() rather than json().
        String body = Utils.codeBase64(json);
        body = Utils.encodeBase64(body);

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new CheckLoginApi(map)).body(body).request(new OnHttpListener<HttpData<Boolean>>() {
            @Override
            public void onSucceed(HttpData<Boolean> result) {
                // Here a missing meta counts as success, as does errCode 0, but the Boolean data
                // must be present. Example: meta null with data true takes the success branch;
                // meta errCode 0 with data null replies 10016.
                if (result!=null && (result.getMeta()==null || result.getMeta().getErrCode()==0) && result.getData()!=null){
                    if(result.getData()) {
                        CombSdkInfo extendsInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_INFO, CombSdkInfo.class);
                        UserInfo userinfo = Utils.getObjectByKey(CommonConst.CONST_KEY_USER_INFO, UserInfo.class);
                        // The success log and onUserLogin run only when SDK info is stored. The
                        // success reply is sent either way, built from the UserInfo re-read at
                        // response time.
                        if (extendsInfo != null ) {
                            HTLogUtils.htlogLoginSuccess("token", extendsInfo.getIsNewUser(), UserActionResponse.getInstance());
                            onUserLogin(act);
                        }
                        Map<String, Object> userMap = Utils.objectToMap(userinfo);
                        // The success reply uses act.action, while every error reply in this
                        // method uses the fixed name user-tokenlogin.
                        UserActionResponse.getInstance().replyActionSuccess(act.action, act.tag, userMap);
                    }else {
                        UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), 10100, StrUtils.getString(10100) );
                    }
                }else{
                    UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), 10016, StrUtils.getString(10016) );
                }
            }

            @Override
            public void onFail(Exception e) {
                HTLogUtils.htlogLoginFail("token", null, UserActionResponse.getInstance());
                UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), 10016, StrUtils.getString(10016));
            }
        });

    }

    /**
     * Replies under the fixed name user-visitorlogin. A non-zero meta code becomes an error
     * Action; otherwise the returned data is saved and onUserLogin runs. This handler never
     * changes isLoginDialogShow.
     */
    public static void handleVisitorLogin(Action act) {
        visitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    HttpData.Meta meta = result.getMeta();
                    LoginData lgData = result.getData();
                    if (meta != null && meta.getErrCode() != 0) {
                        Action ac = new Action("user-visitorlogin", act.getTag(), null);
                        ac.meta = new Action.ActionMeta(meta.getErrCode(),meta.getMessage());
                        UserActionResponse.getInstance().replyAction(ac);
                    }else {
                        if(lgData != null) {
                            saveUserInfo(lgData);

                            CombSdkInfo combInfo=lgData.getCombSdkInfo();
                            HTLogUtils.htlogLoginSuccess("tourist", combInfo.getIsNewUser(), UserActionResponse.getInstance());

                            onUserLogin(new Action("user-visitorlogin", act.getTag(), act.extra));
                            UserActionResponse.getInstance().replyAction("user-visitorlogin", act.getTag(), Utils.objectToMap(lgData.getCombUser()));
                        }
                        // Returning here means removeUDID below runs only for a null response;
                        // both the error branch and the success branch keep the UDID.
                        return;
                    }
                } else {
                    UserActionResponse.getInstance().replyActionError("user-visitorlogin", act.getTag(), 10016, StrUtils.getString(10016));
                }
                Utils.removeUDID();
            }

            @Override
            public void onFail(Exception e) {
                HTLogUtils.htlogLoginFail("tourist", null, UserActionResponse.getInstance());
                UserActionResponse.getInstance().replyActionError("user-visitorlogin", act.getTag(), 10016, StrUtils.getString(10016));
                // Transport failure logs a tourist login failure, replies 10016 and removes the
                // UDID.
                Utils.removeUDID();
            }
        });

    }

    /**
     * 当用户登陆之后
     */
    public static void onUserLogin(Action action) {
        // Reads both stored SDK records back. The last-info record wins for GameOriginChannel,
        // with the SDK record as fallback; if neither is stored, the channel is left unchanged.
        CombSdkInfo combSdkInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_INFO, CombSdkInfo.class);
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_LAST_INFO, EnvCombSdkInfo.class);
        if (combSdkInfo!=null) {
            Log.d(TAG, "combSdkInfo= " + Utils.objectToJson(combSdkInfo));
        }
        if (envCombSdkInfo!=null){
            AppSDK.getInstance().getAppSDKConfig().GameOriginChannel = envCombSdkInfo.getOriginalChannel();
        } else if (combSdkInfo!=null){
            AppSDK.getInstance().getAppSDKConfig().GameOriginChannel = combSdkInfo.getOriginalChannel();
        }

        // Native is told under the internal tag, then reportLogin posts the login report.
        Action loginAction = new Action("native-user-login", Action.TAG_INTERNAL, null);
        UserActionResponse.getInstance().replyActionToNative(loginAction);
        reportLogin();

        //关闭弹框
        if (isLoginDialogShow) {
            // Runs only while isLoginDialogShow is true. This is why the login callbacks clear the
            // flag after calling onUserLogin rather than before it.
            closeCurrentDialog();
        }
    }

    /**
     * Handles outcomes like loginListener, with qq fixed as the logged type. A null response sends
     * no reply, and a transport failure replies 10016. The flag is cleared on every path.
     */
    public static void qqLogin(Action act) {
        qqLogin(act.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    HttpData.Meta meta = result.getMeta();
                    LoginData lgData = result.getData();
                    if (meta != null && meta.getErrCode() != 0) {
                        HTLogUtils.htlogLoginFail("qq", null, UserActionResponse.getInstance());

                        Action ac = new Action(act.action, act.getTag(), null);
                        ac.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(ac);
                    }else {
                        if(lgData != null) {
                            saveUserInfo(lgData);

                            CombSdkInfo combInfo=lgData.getCombSdkInfo();
                            HTLogUtils.htlogLoginSuccess("qq", combInfo.getIsNewUser(), UserActionResponse.getInstance());

                            onUserLogin(new Action(act.action, act.getTag(), act.extra));
                            Utils.removeUDID();
                            UserActionResponse.getInstance().replyAction(act.action, act.getTag(), Utils.objectToMap(lgData.getCombUser()));
                        }
                    }
                }

                isLoginDialogShow = false;
            }

            @Override
            public void onFail(Exception e) {
                UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), 10016, StrUtils.getString(10016));
                isLoginDialogShow = false;
            }
        });
    }


    /**
     * Adds tp app-qq and the UDID to the common fields. It then sends the JSON through codeBase64
     * and encodeBase64 as a raw body.
     */
    public static void qqLogin(Map<String, Object> params, OnHttpListener<HttpData<LoginData>> onHttpListener) {
        Map<String, Object> map = Utils.getCommonParams(params);
        map.put("tp", "app-qq");
        map.put("deviceId", Utils.getUDID());

        String json = Utils.mapToJson(map);
        String body = Utils.codeBase64(json);

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(Utils.encodeBase64(body))
                .api(new UserLoginApi(map))
                .request(onHttpListener);
    }

    /**
     * 上报登陆
     */
    private static void reportLogin() {
        // Reads the stored SDK info, and with none stored sends nothing. Both callbacks only log,
        // so the caller never learns how the report went.
        Map<String, Object> commonParams = getCommonParams();
        CombSdkInfo combSdkInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_INFO, CombSdkInfo.class);
        if (combSdkInfo!=null) {
            // deviceId here comes from getDeviceID, not the UDID used by the login requests.
            commonParams.put("deviceId", Utils.getDeviceID());
            commonParams.put("uniqueId", combSdkInfo.getUniqueId());
            commonParams.put("isRealName", combSdkInfo.isRealName());
            commonParams.put("birthday", combSdkInfo.getBirthday());

            String json = Utils.mapToJson(commonParams);
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).json(json).api(new ReportLoginApi())
                    .request(new OnHttpListener<HttpData<String>>() {

                        @Override
                        public void onSucceed(HttpData<String> result) {
                            Log.d(TAG, "ReportLogin Succeess");
                        }

                        @Override
                        public void onFail(Exception e) {
                            Log.e(TAG, "ReportLogin Fail");
                        }
                    });
        }
    }

    /**
     * 保存用户数据
     *
     * @param loginData
     */
    public static void saveUserInfo(LoginData loginData) {
        Log.d(TAG,"saveUserInfo");
        // Writes the user record, then the SDK record, then the last-SDK record, which onUserLogin
        // prefers when setting the origin channel.
        Utils.setObjectByKey(CommonConst.CONST_KEY_USER_INFO, loginData.getCombUser());
        Utils.setObjectByKey(CommonConst.CONST_KEY_SDK_INFO, loginData.getCombSdkInfo());
        // When the response has no env record, one is built by copying six fields from
        // combSdkInfo, so the last-info key is written on both branches. Example: a combSdkInfo
        // with originalChannel c yields an EnvCombSdkInfo whose originalChannel is also c.
        if(loginData.getEnvCombSdkInfo() == null) {
            Log.d(TAG,"getEnvCombSdkInfo=null");
            EnvCombSdkInfo info=new EnvCombSdkInfo();
            info.setRealName(loginData.getCombSdkInfo().isRealName());
            info.setBirthday(loginData.getCombSdkInfo().getBirthday());
            info.setLoginTp(loginData.getCombSdkInfo().getLoginTp());
            info.setIsNewUser(loginData.getCombSdkInfo().getIsNewUser());
            info.setUniqueId(loginData.getCombSdkInfo().getUniqueId());
            info.setOriginalChannel(loginData.getCombSdkInfo().getOriginalChannel());
            Utils.setObjectByKey(CommonConst.CONST_KEY_SDK_LAST_INFO, info);
        }else {
            Log.d(TAG,"getEnvCombSdkInfo not null");
            Utils.setObjectByKey(CommonConst.CONST_KEY_SDK_LAST_INFO, loginData.getEnvCombSdkInfo());
        }

    }

    public static void sendVerifyCode(Map<String, Object> params, OnHttpListener<HttpData<ResultData>> callback) {
        Map<String, Object> map = Utils.getCommonParams(params);
        // Passes the merged map to json() directly, with no tp or deviceId added and no Base64
        // wrapping.
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new SendVerifyCodeApi()).json(map).request(callback);
    }

    /**
     * Answers under the fixed name user_login_show_dialog, and on success replies with the SDK
     * info map rather than the user map. On transport failure, an open login dialog gets a toast
     * instead of a reply; otherwise the caller gets 10016. Neither the dialog flag nor the UDID is
     * touched.
     */
    public static void visitorLogin(Action act) {
        visitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData lgData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {
                        HTLogUtils.htlogLoginFail("tourist", null, UserActionResponse.getInstance());

                        Action ac = new Action("user_login_show_dialog", act.getTag(), null);
                        ac.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(ac);
                    } else {
                        if (lgData != null) {
                            saveUserInfo(lgData);

                            CombSdkInfo combInfo=lgData.getCombSdkInfo();
                            HTLogUtils.htlogLoginSuccess("tourist", combInfo.getIsNewUser(), UserActionResponse.getInstance());

                            onUserLogin(new Action("user_login_show_dialog", act.getTag(), act.extra));
                            UserActionResponse.getInstance().replyAction("user_login_show_dialog", act.getTag(), Utils.objectToMap(lgData.getCombSdkInfo()));
                        }
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                HTLogUtils.htlogLoginFail("tourist", null, UserActionResponse.getInstance());

                if ( isLoginDialogShow) {
                    // Shown in place of the error reply, so while the dialog is up the caller
                    // receives no reply for this failure.
                    Utils.showToast("游客登录失败,请检查网络");
                }else {
                    UserActionResponse.getInstance().replyActionError("user_login_show_dialog", act.getTag(), 10016, StrUtils.getString(10016));
                }
            }
        });
    }

    /**
     * Uses createUDID, where the other logins read getUDID, and sets tp to app-visitor. Both the
     * plain JSON and the encoded body are written to the debug log before sending.
     */
    public static void visitorLogin(OnHttpListener<HttpData<LoginData>> onHttpListener) {
        Map<String, Object> map = getCommonParams();
        map.put("tp", "app-visitor");
        map.put("deviceId", Utils.createUDID());

        String json = Utils.mapToJson(map);
        Log.d(TAG,"visitor tmp="+json);
        String body = Utils.encodeBase64(Utils.codeBase64(json));
        Log.d(TAG,"visitor body="+body);

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new UserLoginApi(map))
                .request(onHttpListener);
    }

    /**
     * Handles outcomes the same way as qqLogin(Action), with wechat as the logged type. The dialog
     * flag is cleared on every path.
     */
    public static void wechatLogin(Action act) {
        wechatLogin(act.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    HttpData.Meta meta = result.getMeta();
                    LoginData lgData = result.getData();
                    if (meta != null && meta.getErrCode() != 0) {
                        HTLogUtils.htlogLoginFail("wechat", null, UserActionResponse.getInstance());

                        Action ac = new Action(act.action, act.getTag(), null);
                        ac.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(ac);
                    }else {
                        if(lgData != null) {
                            saveUserInfo(lgData);

                            CombSdkInfo combInfo=lgData.getCombSdkInfo();
                            HTLogUtils.htlogLoginSuccess("wechat", combInfo.getIsNewUser(), UserActionResponse.getInstance());

                            onUserLogin(new Action(act.action, act.getTag(), act.extra));
                            Utils.removeUDID();
                            UserActionResponse.getInstance().replyAction(act.action, act.getTag(), Utils.objectToMap(lgData.getCombUser()));
                        }
                    }
                }

                isLoginDialogShow = false;
            }

            @Override
            public void onFail(Exception e) {
                UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), 10016, StrUtils.getString(10016));
                isLoginDialogShow = false;
            }
        });
    }

    /**
     * Adds tp app-we and the UDID, then builds the body exactly as qqLogin does.
     */
    public static void wechatLogin(Map<String, Object> params, OnHttpListener<HttpData<LoginData>> callback) {
        Map<String, Object> map = Utils.getCommonParams(params);
        map.put("tp", "app-we");
        map.put("deviceId", Utils.getUDID());

        String json = Utils.mapToJson(map);
        String body = Utils.codeBase64(json);

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
			.body(Utils.encodeBase64(body))
			.api(new UserLoginApi(map))
			.request(callback);
    }

}
