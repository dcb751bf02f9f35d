package com.renvenex.ultimateLiveLight;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
