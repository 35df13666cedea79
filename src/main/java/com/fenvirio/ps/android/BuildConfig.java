package com.fenvirio.ps.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
