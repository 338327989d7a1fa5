package com.synotra.anchor.config;

public class NetConfig {

    public static final String HOME_URL = "http://www.studio.example/";

    /**
     * Ends in a slash, so paths appended to it need no leading one. Not final, so runs and tests can
     * point the API at another host, as CommonConfig.URL_7NIU.
     */
    public static String BASE_URL = "https://app.studio.example/";

}
