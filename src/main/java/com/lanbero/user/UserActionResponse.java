/*
 * Routes login-related actions between callers and the native layer. onAction handles caller
 * requests: it hands most of them to UserLogin, forwards QQ, WeChat and one-key requests to
 * native, and answers user-info queries from stored data. onNativeAction handles the native
 * replies and other native-side actions. The static flag UserLogin.isLoginDialogShow is shared by
 * both paths and decides where a reply goes: back into the login dialog flow, or as an error or
 * result to the original caller. registerAction must run before any of these action names reach
 * this class through ActionCenter.
 */
package com.lanbero.user;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserActionResponse extends ActionResponse {

    /**
     * Instances come through getInstance, which goes through ActionResponse.getInstance rather
     * than this constructor directly.
     */
    public UserActionResponse() throws SingletonException {
    }

    /**
     * Returns null if the base lookup throws anything, so callers that need an instance wrap the
     * result in Objects.requireNonNull.
     */
    public static UserActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(UserActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Handles requests from callers. Each case either calls a UserLogin handler or forwards the
     * request to native under a native-* name.
     */
    @Override
    public void onAction(Action act) {
        switch (act.action) {
            case "user-visitorlogin":
                UserLogin.handleVisitorLogin(act);
                break;
            case "user-tokenlogin":
                UserLogin.handleTokenLogin(act);
                break;
            case "user-mobile-login":
                // With no break, this case falls through to the code-login handler. When extra is
                // present it is first tagged with tp=app-mobile; a null extra goes on untagged.
                if (null != act.extra) {
                    act.extra.put("tp", "app-mobile");
                }
            case "user-codelogin":
                UserLogin.handleCodeLogin(act);
                break;
            case "send_verify_code":
                UserLogin.handleSendVerifyCode(act);
                break;
            case "user-logout":
                UserLogin.handleLogout(act);
                break;
            case "user_login_show_dialog":
                // The open-login log is written before the dialog handler runs.
                HTLogUtils.htlogOpenLogin(getInstance());
                UserLogin.handleShowLoginDialog(act);
                break;
            case "qq_login":
                // Clearing the flag means the native reply takes the direct-caller path. The reply
                // then goes back under the qq_login name, unless native-set-login-dialog-show sets
                // the flag to true in between.
                UserLogin.isLoginDialogShow = false;
                Objects.requireNonNull(getInstance()).replyActionToNative("native-req-action-qq-login-code", act.getTag(), act.extra);
                break;
            case "wx-getcode":
                UserLogin.isLoginDialogShow = false;
                Objects.requireNonNull(getInstance()).replyActionToNative("native-wx-getcode", act.getTag(), act.extra);
                break;
            case "start_onekey_auth":
                UserLogin.isLoginDialogShow = false;
                Objects.requireNonNull(getInstance()).replyActionToNative("native-start-onekey-auth", act.getTag(), act.extra);
                break;
            case "user-getuserinfo":
                // A missing stored UserInfo gives error 10048, with its text from StrUtils.
                // Otherwise the object's fields are returned as a map.
                UserInfo userInfo =  Utils.getObjectByKey(CommonConst.CONST_KEY_USER_INFO, UserInfo.class);
                if (userInfo != null){
                    Map<String, Object> extra = Utils.objectToMap(userInfo);
                    replyActionSuccess("user-getuserinfo", act.getTag(), extra);
                }else {
                    replyActionError("user-getuserinfo", act.getTag(), 10048, StrUtils.getString(10048));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles native replies and native-side commands. For each reply, a nonzero errCode counts as
     * failure, while a null meta counts as success.
     */
    @Override
    public void onNativeAction(Action act) {
        switch (act.action) {
            case "native-user-visitorlogin":
                UserLogin.visitorLogin(act);
                break;
            case "native-addiction-config":
                UserLogin.handleRealNameAuth(act);
                break;
            case "native-set-login-dialog-show":
                // Assumes extra is non-null here. A missing or non-Boolean dialogShow value leaves
                // the flag as it was.
                Object obj = act.extra.get("dialogShow");
                if (obj instanceof Boolean) {
                    UserLogin.isLoginDialogShow = (boolean) obj;
                }
                break;
            case "native-reply-start-onekey-auth":
                if (act.meta != null && act.meta.errCode != 0) {
                    if (UserLogin.isLoginDialogShow) {
                        Log.d("TAG", "act.meta.errCode=" + act.meta.errCode);
                        //弹出手机号登录view
                        if (act.meta.errCode == 10029 || act.meta.errCode == 10026) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("dialogType", "app-one-key-mobile");
                            hashMap.put("fromOnekey", true);
                            hashMap.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
                            hashMap.put("agreeProtocol", AppSDK.getInstance().getLoginConfig().isAgreeChecked());
                            hashMap.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
                            // The back option is turned off before the dialog request is built.
                            // The request then goes back through ActionCenter, where
                            // registerAction has bound this class to user_login_show_dialog.
                            AppSDK.getInstance().getLoginConfig().setShowBack(false);
                            Action action = new Action("user_login_show_dialog", act.getTag(), hashMap);
                            ActionCenter.getInstance().dispatchActionToResponses(action);
                        }
                    } else {
                        // Outside dialog mode, the failure is reported under the original request
                        // name so the caller's tag matches.
                        replyActionError("start_onekey_auth", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    }
                } else {
                    // On success, the action is renamed to the dialog name or the request name,
                    // depending on the flag. The login result then returns to whichever flow
                    // started it.
                    UserLogin.handleOneKeyLogin(UserLogin.isLoginDialogShow ? new Action("user_login_show_dialog", act.getTag(), act.extra) : new Action("start_onekey_auth", act.getTag(), act.extra));
                }
                break;
            case "native-reply-action-qq-login-code":
                if (act.meta != null && act.meta.errCode != 0) {
                    if (UserLogin.isLoginDialogShow) {
                        // In dialog mode, an error is shown as a toast rather than sent as a
                        // reply.
                        Utils.showToast(act.meta.errMsg);
                    } else {
                        replyActionError("qq_login", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    }
                } else {
                    // Same routing as the one-key reply, so a QQ login result follows the dialog
                    // or the direct caller.
                    UserLogin.qqLogin(UserLogin.isLoginDialogShow ? new Action("user_login_show_dialog", act.getTag(), act.extra) : new Action("qq_login", act.getTag(), act.extra));
                }
                break;
            case "native-reply-wx-getcode":
                if (act.meta != null && act.meta.errCode != 0) {
                    if (UserLogin.isLoginDialogShow) {
                        // Same toast-or-error split as the QQ reply.
                        Utils.showToast(act.meta.errMsg);
                    } else {
                        replyActionError("wx-getcode", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    }
                } else {
                    UserLogin.wechatLogin(UserLogin.isLoginDialogShow ? new Action("user_login_show_dialog", act.getTag(), act.extra) : new Action("wx-getcode", act.getTag(), act.extra));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void registerAction() {

        // Every name is bound to this one shared instance. If getInstance returned null, null is
        // what gets registered.
        UserActionResponse userActionResponse = getInstance();
        // 登录模块
        ActionCenter.getInstance().addAction("user-visitorlogin", userActionResponse); // 游客登录
        ActionCenter.getInstance().addAction("user-tokenlogin", userActionResponse); // Token登录
        ActionCenter.getInstance().addAction("user-codelogin", userActionResponse); // 验证码登录
        ActionCenter.getInstance().addAction("send_verify_code", userActionResponse); // 发送验证码
        ActionCenter.getInstance().addAction("user-logout", userActionResponse); // 用户退出登录
        ActionCenter.getInstance().addAction("user_login_show_dialog", userActionResponse);//显示登录界面
        ActionCenter.getInstance().addAction("qq_login", userActionResponse);//QQ登录
        ActionCenter.getInstance().addAction("wx-getcode", userActionResponse);//微信登录
        ActionCenter.getInstance().addAction("start_onekey_auth", userActionResponse);//本机号码认证
        ActionCenter.getInstance().addAction("user-getuserinfo", userActionResponse);//获取用户信息
        ActionCenter.getInstance().addAction("user-mobile-login", userActionResponse);//手机号登录

        // Native reply names are bound alongside the request names so that onNativeAction receives
        // them.
        ActionCenter.getInstance().addAction("native-reply-action-qq-login-code", userActionResponse);//qq登录返回
        ActionCenter.getInstance().addAction("native-reply-wx-getcode", userActionResponse);//微信登录返回
        ActionCenter.getInstance().addAction("native-reply-start-onekey-auth", userActionResponse);//本机号码认证返回
        ActionCenter.getInstance().addAction("native-set-login-dialog-show", userActionResponse);//前端通知登录dialog显示
        ActionCenter.getInstance().addAction("native-user-visitorlogin", userActionResponse); // 游客登录
        ActionCenter.getInstance().addAction("native-addiction-config", userActionResponse);
    }

}
