/* Stand-in for the push SDK, whose Android client no registry here serves: it only logs. */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
		Log.i("JPushInterface", "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.i("JPushInterface", "init");
	}
}
