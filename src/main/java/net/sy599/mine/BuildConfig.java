package net.sy599.mine;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
