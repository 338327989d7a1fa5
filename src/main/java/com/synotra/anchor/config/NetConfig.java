package com.synotra.anchor.config;

public class NetConfig {

    public static final String HOME_URL = "http://www.studio.example/";

    /**
     * Ends in a slash, so paths appended to it need no leading one.
     */
    public static final String BASE_URL = "https://app.studio.example/";

}
