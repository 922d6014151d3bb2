/*
 * Runs the app once under Robolectric to watch it start rather than to assert anything. It sets
 * the same Android ID and permission the tests use and builds the activity up to resume. It prints
 * the application, activity and content-view classes, then waits up to 10 s for the registration
 * and prints it, or null.
 */
package com.torrarex.superCandy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.view.ViewGroup;

import com.game.stat.StatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app with Robolectric as its host: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StatServer statServer = new StatServer();
		try {
			// What a phone has done before the app runs.
			Application app = RuntimeEnvironment.getApplication();
			// Set before the activity is built, since the registration is built from this ID.
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1d3c0e9b7f2468");
			shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

			EliminateCandy game = Robolectric.buildActivity(EliminateCandy.class).create().start().resume().get();
			System.out.println("Started " + app.getClass().getName() + " with " + game.getClass().getName()
					+ " showing " + ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName());
			// Prints null if no registration arrives within 10 s.
			System.out.println("Registration received: " + statServer.next(StatServer.REGISTRATION, 10000));
		} finally {
			// In finally, so port 18080 is freed even if start-up throws.
			statServer.stop();
		}
	}
}
