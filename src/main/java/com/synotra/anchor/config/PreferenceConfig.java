/*
 * Defines string key constants for a picture URL and a cookie.
 */
package com.synotra.anchor.config;

public class PreferenceConfig {

    public static final String PIC_URL = "pic_url";

    public static final String KEY_COOKIE = "cookie";
}
