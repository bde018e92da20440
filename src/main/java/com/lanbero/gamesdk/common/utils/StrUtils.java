/*
 * Maps a status code to a fixed Chinese message with one switch and no state. Any code not listed,
 * negatives and gaps in the numbering included, gets the unknown-error text.
 */
package com.lanbero.gamesdk.common.utils;

/**
 * Messages for the codes carried in an action's meta.
 */
public class StrUtils {

    /**
     * 返回 code 对应的提示文字
     */
    public static String getString(int code) {
        // 0 is success and every other listed code is an error; 10004 and 10005 share one message
        // by falling through.
        switch (code) {
            case 0:
                return "成功";
            case 10000:
                return "处理失败";
            case 10002:
                return "没有存储权限";
            case 10003:
                return "图片复制失败";
            case 10004:
            case 10005:
                return "日志模块未启动";
            case 10006:
                return "日志数据无效";
            case 10007:
                return "获取设备ID失败";
            case 10008:
                return "设置设备ID失败";
            case 10016:
                return "登录失败";
            case 10017:
                return "用户取消";
            case 10018:
                return "没有登录信息";
            case 10019:
                return "验证码发送失败";
            case 10028:
                return "获取开关失败";
            case 10046:
                return "已有文件在下载";
            case 10047:
                return "获取防沉迷配置失败";
            case 10048:
                return "没有用户信息";
            case 10049:
                return "实名认证失败";
            case 10050:
                return "实名认证请求失败";
            case 10051:
                return "实名状态请求失败";
            case 10052:
                return "实名状态查询失败";
            case 10053:
                return "防沉迷心跳请求失败";
            case 10054:
                return "防沉迷心跳数据为空";
            case 10071:
                return "防沉迷限制,退出游戏";
            case 10072:
                return "防沉迷限制,切换账号";
            case 10091:
                return "未完成实名认证";
            case 10095:
                return "文件下载失败";
            case 10096:
                return "获取公告失败";
            case 10098:
                return "权限参数无效";
            case 10099:
                return "权限被拒绝";
            case 10100:
                return "登录已失效";
            case 10101:
                return "获取码表失败";
            case 10107:
                return "服务器请求失败";
            // A new code needs its own case above default. A label repeated in this switch does
            // not compile, so each code maps to exactly one message.
            default:
                return "未知错误";
        }
    }
}
