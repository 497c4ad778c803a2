/*
 * Wraps android.util.Log so that each level forwards a message only when LOG is true. With LOG
 * false, as here, every call made through this class, such as those in ChannelView and
 * GroupManager, logs nothing.
 */
package com.ixnetix.myytviewer;

public class Log {
	
	static final boolean LOG = false;
	public static void i(String tag, String string) {
        if (LOG)
        	android.util.Log.i(tag, string);
    }

    public static void e(String tag, String string) {
        if (LOG)
        	android.util.Log.e(tag, string);
    }
    public static void d(String tag, String string) {
        if (LOG)
        	android.util.Log.d(tag, string);
    }

    public static void v(String tag, String string) {
        if (LOG)
        	android.util.Log.v(tag, string);
    }

    public static void w(String tag, String string) {
        if (LOG)
        	android.util.Log.w(tag, string);
    }
}
