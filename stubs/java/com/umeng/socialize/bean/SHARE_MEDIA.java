package com.umeng.socialize.bean;

/** Plain stand-in for Umeng's share service: the share platforms the app names. */
public enum SHARE_MEDIA { QQ, WEIXIN, WEIXIN_CIRCLE, MORE }
