package com.ralbevik.interstitial;

/**
 * The interstitial code's run mode: in TEST mode Logger and DeviceInfo log what they do.
 */
public final class AdInstlTargeting {
    public enum RunMode {
        TEST, NORMAL
    }

    private static RunMode runMode = RunMode.NORMAL;

    public static RunMode getRunMode() {
        return runMode;
    }

    public static void setRunMode(RunMode mode) {
        runMode = mode;
    }
}
