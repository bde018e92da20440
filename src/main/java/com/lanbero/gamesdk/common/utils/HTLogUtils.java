/*
 * Maps the "tp" value of a user-info map to a short login-type label, and turns SDK events into
 * HTLog records for native code. These events cover the agreement choice, the login popup and its
 * buttons, the login result, logout, sharing, init and anti-addiction. The senders set eventName
 * and eventType "track", optionally fill an extra map of details, wrap the record in a new map and
 * call replyActionToNative on the response they are given. No state is kept between calls, so the
 * methods can run in any order and from separate callers.
 */
package com.lanbero.gamesdk.common.utils;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.HTLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method builds one tracking event and hands it to native code under action "native-htlog"
 * with tag TAG_INTERNAL and key "htlog". The response must be non-null.
 */
public class HTLogUtils {

    /**
     * Returns "" when userInfo is null, when "tp" is missing or not a String, or when the value is
     * not one of the five listed. For example, tp "app-qq" gives "qq" and "app-one-key-mobile"
     * gives "onekey". Matching is exact and case-sensitive.
     */
    public static String convertTpToLoginType(Map<String, Object> userInfo) {

        String loginType = "";
        if (userInfo != null) {
            Object tp = userInfo.get("tp");
            if (tp instanceof String) {
                String strTp = (String) tp;
                if (strTp.equals("app-we")) {
                    loginType = "wechat";
                } else if (strTp.equals("app-qq")) {
                    loginType = "qq";
                } else if (strTp.equals("app-visitor")) {
                    loginType = "tourist";
                } else if (strTp.equals("app-mobile")) {
                    loginType = "phone";
                } else if (strTp.equals("app-one-key-mobile")) {
                    loginType = "onekey";
                }
            }
        }

        return loginType;
    }

    public static void htlogAgreementClick(boolean status, ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_click_agreement";
        htLog.eventType = "track";
        htLog.extra = new HashMap<>();
        // The boolean is sent as the string "yes" or "no", not as a Boolean.
        htLog.extra.put("status", status ? "yes" : "no");

        // The outer map only carries the record, and event details belong in htLog.extra. Every
        // sender builds a new outer map, so no map is shared between events.
        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    public static void htlogAntiAddiction(ActionResponse response, int type){
        HTLog htLog= new HTLog();
        htLog.eventName="sdk_anti-addiction";
        htLog.eventType="track";
        htLog.extra=new HashMap<>();
        // The type goes in as an Integer, unlike the string details of most other events.
        htLog.extra.put("type",type);
        Map<String,Object> extra=new HashMap<>();
        extra.put("htlog",htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    /**
     * No extra map is assigned here, so extra stays as HTLog sets it by default. The getverify and
     * open-share senders assign an empty map instead.
     */
    public static void htlogBackLogin(ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_login_popup_back";
        htLog.eventType = "track";
        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    public static void htlogCloseLogin(ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_login_popup_close";
        htLog.eventType = "track";
        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    public static void htlogGetVerifyClick(ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_click_getverify";
        htLog.eventType = "track";
        htLog.extra = new HashMap<>();
        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    /**
     * callback is added only when non-null, so a missing callback leaves the key out instead of
     * storing null. loginType is put as given, even when it is null or "".
     */
    public static void htlogLoginFail(String loginType, String callback, ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_loginfail";
        htLog.eventType = "track";
        htLog.extra = new HashMap<>();
        htLog.extra.put("login_type", loginType);
        if (callback != null) {
            htLog.extra.put("callback", callback);
        }
        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    /**
     * is_new is written twice, once in extra and once in property. The property map is created
     * only if the new HTLog does not already have one, so any default entries it holds are kept.
     */
    public static void htlogLoginSuccess(String loginType, boolean isNew, ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_login";
        htLog.eventType = "track";
        htLog.extra = new HashMap<>();
        htLog.extra.put("login_type", loginType);
        // isNew is autoboxed to a Boolean here, whereas the agreement event turns its flag into
        // "yes" or "no".
        htLog.extra.put("is_new", isNew);
        if (htLog.property == null) {
            htLog.property = new HashMap<>();
        }
        htLog.property.put("is_new", isNew);

        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    public static void htlogLogout(ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_logout";
        htLog.eventType = "track";
        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    public static void htlogOnekeyClick(String takeAuth, ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_open_onekey";
        htLog.eventType = "track";
        htLog.extra = new HashMap<>();
        // takeAuth is stored as given, and a null value is stored as a null entry.
        htLog.extra.put("take_auth", takeAuth);
        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    /**
     * Sends the same shape as htlogOnekeyClick under a different event name, plus a token that is
     * added only when it is non-null.
     */
    public static void htlogOnekeyLoginClick(String takeAuth, String token, ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_click_onekey";
        htLog.eventType = "track";
        htLog.extra = new HashMap<>();
        htLog.extra.put("take_auth", takeAuth);
        if (token != null) {
            htLog.extra.put("token", token);
        }

        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    public static void htlogOpenLogin(ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_openlogin";
        htLog.eventType = "track";

        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    public static void htlogOpenShareClick(ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_open_share";
        htLog.eventType = "track";
        htLog.extra = new HashMap<>();

        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    public static void htlogOpenVerified(ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_open_Verified";
        htLog.eventType = "track";

        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    public static void htlogOtherPhoneClick(ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_click_otherphone";
        htLog.eventType = "track";

        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    public static void htlogQqClick(ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_click_qq";
        htLog.eventType = "track";

        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    /**
     * status is passed through unchanged as a string, unlike htlogAgreementClick, which converts a
     * boolean.
     */
    public static void htlogQqShareClick(String status, ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_shareclick_qq";
        htLog.eventType = "track";
        htLog.extra = new HashMap<>();
        htLog.extra.put("status", status);

        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    public static void htlogSDKInit(ActionResponse response) {
        HTLog htLog = new HTLog();
        // This is the only sender that sets logType. All the others leave the HTLog default.
        htLog.logType = 2;
        htLog.eventName = "sdk_init";
        htLog.eventType = "track";

        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    public static void htlogSDKStart(ActionResponse response) {
    }

    public static void htlogShareCloseClick(String shareText, ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_shareclick_close";
        htLog.eventType = "track";
        htLog.extra = new HashMap<>();
        // The share text is stored under the key "method", not "status" as in the per-channel
        // share events.
        htLog.extra.put("method", shareText);

        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    public static void htlogSmsClick(ActionResponse response) {
        HTLog htLog = new HTLog();
        // An SMS click is reported with the "phone" wording that convertTpToLoginType uses for the
        // "app-mobile" login type.
        htLog.eventName = "sdk_click_phone";
        htLog.eventType = "track";

        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    public static void htlogVisitorClick(ActionResponse response) {
        HTLog htLog = new HTLog();
        // A visitor click is reported as "tourist", the same label convertTpToLoginType gives to
        // "app-visitor".
        htLog.eventName = "sdk_click_tourist";
        htLog.eventType = "track";

        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    public static void htlogWechatClick(ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_click_wechat";
        htLog.eventType = "track";

        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }

    public static void htlogWechatShareClick(String status, ActionResponse response) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_shareclick_wechat";
        htLog.eventType = "track";
        htLog.extra = new HashMap<>();
        htLog.extra.put("status", status);

        Map<String, Object> extra = new HashMap<>();
        extra.put("htlog", htLog);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, extra);
    }
}
