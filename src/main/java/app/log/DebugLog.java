/*
 * Wraps android.util.Log so that each level writes only while the shared static enabled flag is
 * true, which it is not by default; prefixing "" turns a null message into the text "null".
 */
package app.log;

import android.util.Log;

public class DebugLog {

	public static boolean enabled = false;

	public static void debug(String tag, String msg) {
		if (enabled)
			Log.d(tag, "" + msg);
	}

	public static void error(String tag, String msg) {
		if (enabled)
			Log.e(tag, "" + msg);
	}

	public static void verbose(String tag, String msg) {
		if (enabled)
			Log.v(tag, "" + msg);
	}

	public static void info(String tag, String msg) {
		if (enabled)
			Log.i(tag, "" + msg);
	}

	public static void warn(String tag, String msg) {
		if (enabled)
			Log.w(tag, "" + msg);
	}

}
