package com.norralin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
