package com.ixnovel.cutter;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
