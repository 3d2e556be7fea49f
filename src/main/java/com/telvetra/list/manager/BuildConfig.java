package com.telvetra.list.manager;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
