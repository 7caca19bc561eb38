package com.brivatec.worklist;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
