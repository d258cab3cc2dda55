package com.umeng.socialize;

/** Plain stand-in for Umeng's share service: the platforms' keys, which nothing reads. */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
