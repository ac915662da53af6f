package com.valvodex.generic;

public final class BuildConfig {
    public static final String FLAVOR = "google";
}
