package com.evrorex;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
