/* Stand-in for the billing-agent SDK, which no registry here serves: it only logs. */
package com.justop.game;

import android.app.Activity;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface.IPayCallback;

public class GameAgent {

	public static void initInstance(Activity activity) {
		Log.i("GameAgent", "initInstance");
	}

	public static void onBillingStart() {
		Log.i("GameAgent", "onBillingStart");
	}

	public static void onBillingFinish(String billingIndex, IPayCallback callback) {
		Log.i("GameAgent", "onBillingFinish " + billingIndex);
	}
}
