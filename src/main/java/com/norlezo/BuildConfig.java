package com.norlezo;

public final class BuildConfig {

	private static boolean debug;
	private static String packageName = "com.norlezo";
	private static String buildType = "release";

	private static String buildSuffix = "";

	private static int buildNumber = 1;

	private static String versionName = "1.3";
}
