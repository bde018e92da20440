/*
 * The public field names are upper camel case, so JSON keys with exactly those names map onto them
 * by field name.
 */
package com.lanbero.gamesdk.common.config;

/**
 * 码表配置，game-init 时由服务端返回，Utils.codeBase64 用它加密请求体
 */
public class CodeConfig {
    public String CodeBook;//码表
    public int KeyStart;//异或起点：密钥长度右移的位数
    public int KeyOffset;//从码表中取密钥字符的间隔
    public int Times;//码表左右交换的次数
}
