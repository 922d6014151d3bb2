/* Stand-in for the analytics SDK, which no registry here serves: it only logs. */
package com.dataeye;

import android.content.Context;
import android.util.Log;

public class DCAgent {

	public static void onResume(Context context) {
		Log.i("DCAgent", "onResume");
	}

	public static void onPause(Context context) {
		Log.i("DCAgent", "onPause");
	}
}
