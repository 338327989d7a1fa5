package com.synotra.anchor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
