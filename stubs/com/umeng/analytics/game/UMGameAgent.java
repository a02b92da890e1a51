package com.umeng.analytics.game;

import android.content.Context;

/**
 * Stand-in for the analytics service's game SDK, which no registry serves: it sends nothing and
 * prints each call.
 */
public class UMGameAgent {

	private static void print(String call) {
		System.out.println("UMGameAgent: " + call);
	}

	public static void onResume(Context context) {
		print("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		print("onPause " + context.getClass().getSimpleName());
	}

	public static void startLevel(String level) {
		print("startLevel " + level);
	}

	public static void failLevel(String level) {
		print("failLevel " + level);
	}

	public static void finishLevel(String level) {
		print("finishLevel " + level);
	}
}
