package com.ObteTra.obtetra;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
