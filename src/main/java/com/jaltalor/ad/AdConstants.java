/*
 * Holds the config URL, event URL and package prefix as public mutable statics, read once from
 * system properties when the class loads.
 */
package com.jaltalor.ad;

/**
 * 服务器设置：配置地址、事件地址、服务器失败时仍可启动游戏的包名前缀。
 * 服务器不在本项目中，地址默认指向本机，可用系统属性改写。
 */
public class AdConstants {

    public static String keyPath = System.getProperty("jaltalor.ad.configUrl", "http://localhost:8080/ad/config");

    public static String keyToken = System.getProperty("jaltalor.ad.eventUrl", "http://localhost:8080/ad/event");

    public static String keyAppId = System.getProperty("jaltalor.ad.appId", "com.jaltalor");
}
