/*
 * Writes debug log lines, gated by a shared static flag.
 */
package com.MisaLio.util;

import android.content.Context;
import android.util.Log;

import com.norralin.R;

public class LogUtil {
    private static Context sContext;

	/**
	 * Stays empty until a LogUtil instance is built, so the one-argument d logs with an empty tag
	 * until then.
	 */
	private static String sTag = "";
	/**
	 * Public and mutable, so any caller can turn off both d methods at once.
	 */
	public static boolean sDebugFlg = true;
    public LogUtil(Context context) {
        sContext = context;
        sTag = sContext.getString(R.string.app_name);
    }

    public static void d(String msg) {
        if (sDebugFlg) {
            Log.d(sTag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sDebugFlg) {
            Log.d(tag, msg);
        }
    }
}
