package com.lanbero.gamesdk.common.config;

/**
 * 分享配置，由分享模块使用
 */
public class ShareConfig {
}
