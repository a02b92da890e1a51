// Stands in for the analytics SDK's log helper (no registry serves it): error(tag, msg) goes to android.util.Log.
package com.umeng.common;

public class Log {
    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
