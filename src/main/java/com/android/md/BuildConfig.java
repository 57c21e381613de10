package com.android.md;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
