package com.example.sanguoentrylib;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
