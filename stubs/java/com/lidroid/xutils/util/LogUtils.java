// Stand-in for xUtils 2's LogUtils (com.lidroid.xutils.util), which no registry serves: only the
// members the app calls, written from its callers. Hands on to android.util.Log.
package com.lidroid.xutils.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    /** Whether d(...) writes to the log. */
    public static boolean allowD = true;
    /** Kept for the caller that switches verbose logging off; this stand-in has no v(...). */
    public static boolean allowV = true;
    /** Put before the calling class's name in every tag. */
    public static String customTagPrefix = "";

    private LogUtils() {
    }

    public static void d(String content) {
        if (!allowD) return;
        Log.d(generateTag(), content);
    }

    /** The tag is the prefix and the simple name of the class that called d(...). */
    private static String generateTag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        String tag = className.substring(className.lastIndexOf('.') + 1);
        return TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":" + tag;
    }
}
