/*
 * Shared constants: permission request codes in the 10000 to 10014 range, to be matched against
 * the code returned in permission results, and string keys for stored agreement status, device and
 * user identifiers, and SDK info.
 */
package com.lanbero.gamesdk.common.utils;

public class CommonConst {

    //QQ授权请求码
    public static final int QQ_PERMISSION_CODE=10010;
    //微信授权请求码
    public static final int WECHAT_PERMISSION_CODE=10011;
    //麦克风授权请求码
    public static final int VOICE_PERMISSION_CODE=10012;
    //下载授权码
    public static final int DOWNLOAD_PERMISSION_CODE=10013;
    //拷贝文件权限
    public static final int COPY_FILE_PERMISSION_CODE=10014;
    //通用授权请求码
    public static final int COMMON_PERMISSION_CODE=10000;

    //同意隐私条款选择
    public static final String CONST_AGREE_CHECK_STATUS="CheckStatus";

    /**
     * Each key is used exactly as written, so renaming one loses access to values saved under the
     * old name.
     */
    public static final String CONST_DEVICE_ID="AndroidDeviceID";

    //用户信息存放的key
    public static final String CONST_KEY_USER_INFO ="userinfo";

    public static final String CONST_KEY_DISTINCT_ID="distinctId";
    public static final String CONST_UDID="udid";


    public static final String CONST_KEY_SDK_LAST_INFO="sdk_last_info";
    public static final String CONST_KEY_SDK_INFO="sdk_info";

}
