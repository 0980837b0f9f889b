package com.jalsalin.origins.otools;

/** Event names and the AppsFlyer dev key, which is not known: its placeholder says so. */
public class Tools {
    public static String AF_DEV_KEY() { return "AF_DEV_KEY_NOT_KNOWN"; }
    public static String APP_INSTALL() { return "app_install"; }
    public static String AF_APP_INSTALL() { return "af_app_install"; }
    public static String APP_OPEN() { return "app_open"; }
    public static String AF_APP_OPEN() { return "af_app_open"; }
}
