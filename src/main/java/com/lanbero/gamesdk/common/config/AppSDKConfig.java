/*
 * Collects the SDK's settings as public mutable fields that other classes read through AppSDK.
 * Examples are GameID, GameTp and AdType for the ad request, and the QQ, WeChat and one-key app
 * ids that decide which login types are offered.
 */
package com.lanbero.gamesdk.common.config;

public class AppSDKConfig {
    /**
     * env is expected to hold one of these three values; an unset int field is 0, which equals
     * AppEnv_Product.
     */
    public static final int AppEnv_Product = 0x00;
    public static final int AppEnv_Test = 0x01;
    public static final int AppEnv_Dev = 0x02;
    //基础
    public int env;
    //服务器地址：设置后所有服务器都用它（如本机的后端替身），为 null 时按 env 选择
    public String ServerHost;
    public String GameID;
    public String GameVersion;
    public boolean TopOnDebug = false;
    public String TopOnAppID;
    public String TopOnAppKey;
    public String TopOnChannel;

    public String GameTp;
    //提供给topon SDK使用的渠道
    public String SubTopOnChannel;
    //给hortor SDK使用的渠道
    public String GameOriginChannel = "hortor";

    public String Channel;
    public String HsdkVersion;
    public String WeChatAppID;
    public String QQAppID;
    //U盟渠道
    public String UmengChannel;
    public String UmengAppID;
    public boolean isUmengLogEnabled = false;//是否收集基础错误信息，默认不收集
    public boolean isEnableOAID = false;//是否启用OAID采集
    public boolean isSupportOAID = false;//是否支持OAID采集
    public String OAID = null;//OAID

    //日志相关
    public boolean isEnableLog = false;//是否收集sdk日志
    public boolean isEnabledLogcat = false;//是否输出logcat
    public boolean isEnableWriteLogToFile = false;//是否输出文件
    public String AndroidID;//AndroidID
    //版本号
    public String SdkVersion = "1.0.2";
    public String ClientVersion;
    //一键登录
    public String OneKeyAppID;
    public String Key;
   public  String BlackBox;
    public String BuildTime = "20211020_173953";


    // 测试时使用 拉起OneKey
    public boolean isOneKeyDebug = false;
    public boolean isEnableTongDun = false;
    public boolean isPushLogEnable = false;
    /**
     * AdConfig.requestAdConfig sends this as the adTp query value.
     */
    public String AdType = "appToponAdId";

}
