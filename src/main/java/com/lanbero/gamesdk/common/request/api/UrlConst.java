/*
 * Relative API paths grouped by feature, such as ads, share, switches, pay, crypt and user-center
 * login. Request classes return one of these as their path and pair it with a host from
 * RequestServerManager. The CodeBookApi path is signed with request parameters before use.
 */
package com.lanbero.gamesdk.common.request.api;

/**
 * Every path begins with a slash and names its service segment, such as pay-app-server or
 * ucenter-app-server.
 */
public class UrlConst {

  // 获取广告数据
  public static final String PATH_GET_AD_DATA = "/comb-ad-server/api/v1/combAd";

  // 获取分享数据
  public static final String PATH_GET_SHARE_DATA = "/comb-share/server/v1/scheme";

  // 获取动态开关数据
  public static final String PATH_GET_SWITCHES_DATA =  "/comb-custom-switch-server/api/v1/switch/multi/status";

  // 获取支付配置数据
  public static final String PATH_PAY_CONFIG=  "/pay-app-server/api/v1/gameconfigs";

  // 获取密文
  public static final String PATH_CODE_BOOK=  "/comb-login-server/api/v1/login/crypt";

  // 获取登录方式配置
  public static final String PATH_LOGIN_CONFIG = "/ucenter-app-server/api/v1/login/config";

  // 用户登录
  public static final String PATH_USER_LOGIN = "/ucenter-app-server/api/v1/login";

  // 校验登录
  public static final String PATH_CHECK_LOGIN = "/ucenter-app-server/api/v1/login/check";

  // 上报登录
  public static final String PATH_REPORT_LOGIN = "/ucenter-app-server/api/v1/login/report";

  // 发送验证码
  public static final String PATH_SEND_VERIFY_CODE = "/ucenter-app-server/api/v1/verifycode/send";
}
