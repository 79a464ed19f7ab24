package com.fentezo.library;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
