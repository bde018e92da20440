/*
 * Describes one analytics log entry as public fields that callers set directly: an event type, an
 * event name, two property maps and delivery metadata. The string constants supply the event types
 * (track and several user_* operations) and the event names for SDK init, the login flows,
 * payment, sharing, anti-addiction and ads. Each new instance gets its own id and creation time in
 * its constructor, so timestamp records when the entry was built, not when it is sent.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.Map;
import java.util.UUID;

public class HTLog {

    public static final String HTEventTypeTrack = "track";
    public static final String HTEventTypeUserSet = "user_set";
    public static final String HTEventTypeUserSetOnce = "user_setOnce";
    public static final String HTEventTypeUserUserAdd = "user_add";
    public static final String HTEventTypeUserUnset = "user_unset";

    public static final String HTEventNameInit = "sdk_init";
    public static final String HTEventNameOpenLogin = "sdk_openlogin";
    public static final String HTEventNameLoginSuccess = "sdk_login";
    public static final String HTEventNameLoginFail = "sdk_loginfail";
    public static final String HTEventNameLoginOut = "sdk_logout";
    public static final String HTEventNamePayStart = "sdk_pay_start";
    public static final String HTEventNamePayEnd = "sdk_pay_end";
    public static final String HTEventNameShare = "sdk_share";

    public static final String HTEventNameOpenVerified = "sdk_open_Verified";
    public static final String HTEventNameAntiAddiction = "sdk_anti-addiction";

    public static final String HTEventNameOnekeyStartAuth = "sdk_open_onekey";
    public static final String HTEventNameOnekeyStart = "sdk_one_key_start";
    public static final String HTEventNameOnekeyLogin = "sdk_one_key_login";
    public static final String HTEventNameOnekeyOther = "sdk_one_key_other";
    public static final String HTEventNameOnekeyClose = "sdk_one_key_close";

    public static final String HTEventNameVideAdShow = "sdk_video_ad_show";

    public static final String HTEventNameOpenShare = "sdk_open_share";
    public static final String HTEventNameOtherPhoneClick = "sdk_click_otherphone";

    public static final String HTEventNameShareQQClick = "sdk_shareclick_qq";
    public static final String HTEventNameShareWechatClick = "sdk_shareclick_wechat";
    public static final String HTEventNameShareCloseClick = "sdk_shareclick_close";

    public static final String HTEventNameVisitorClick = "sdk_click_tourist";
    public static final String HTEventNameQQClick = "sdk_click_qq";
    public static final String HTEventNameWechatClick = "sdk_click_wechat";
    public static final String HTEventNameBackLogin = "sdk_login_popup_back";
    public static final String HTEventNameOnekeyClick = "sdk_click_onekey";
    public static final String HTEventNameCloseLogin = "sdk_login_popup_close";
    public static final String HTEventNameAgreementClick = "sdk_click_agreement";

    public static final String HTEventNameWechatResult = "sdk_wxcode_login";
    public static final String HTEventNameSMSClick = "sdk_click_phone";
    public static final String HTEventNameGetVerifyClick = "sdk_click_getverify";

    /**
     * The log type values are distinct powers of two (1, 2, 4, 8), so several can be combined with
     * bitwise OR into one mask and tested with AND without overlap.
     */
    public static final int HTLogTypeAli = 0x01;
    public static final int HTLogTyeeHortorAI = 0x04;
    public static final int HTLogTypeHortorPlatform = 0x08;
    public static final int HTLogTypeTga = 0x02;


    public String eventType;
    public String eventName;
    /**
     * Both maps start as null and nothing here creates them, so callers must assign a map before
     * adding entries.
     */
    public Map<String, Object> property;
    public Map<String, Object> extra;
    /**
     * A fresh random UUID is made for each instance, so two entries built for the same event still
     * get different ids.
     */
    public String logId = UUID.randomUUID().toString();
    /**
     * Defaults to HTLogTypeTga unless the caller overwrites it after construction.
     */
    public int logType = HTLogTypeTga;
    public long timestamp = System.currentTimeMillis();
}
