/*
 * Holds app-wide constants: directory and path names, image suffixes, page names, a base URL and
 * three mutable static flags.
 */
package com.synotra.anchor.config;

public class CommonConfig {
    public static final String ROOT_DIR = "gonghui";
    public static final String ROOT_P_DIR = "gonghui_photo";
    public static final String ROOT_VC_DIR = "gonghui_video";
    public static String URL_7NIU = "http://dev.studio.example/";
    public static final String IMG_END_WITH_GIF = ".gif";
    public static final String IMG_TAIL = ".jpg";
    public static final String STR_PATH_VEDIO = "/gonghui/gonghui_video_photo/";
    public static final String VEDIO_IMG_PATH = "video";
    public static boolean LOGGINGENABLED = true;
    public static boolean LOG_FILE = false;
    public static boolean sIsCancelled = false;

    public static final String Tencent_app_id = "YOUR_TENCENT_APP_ID";

    /**
     * The product is 259,200,000 milliseconds; it is computed in int arithmetic, which stays below
     * the int limit, and is then widened to long.
     */
    public static final long clearTimeDiff = 3 * 24 * 60 * 60 * 1000;//分3天来删图片等文件

    public static final String url_level_info = "level_info.html";

    public static final String url_agreement = "user_agreement.html";
}
