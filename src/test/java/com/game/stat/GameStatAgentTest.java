package com.game.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import cn.cmgame.billing.api.GameInterface;

import com.torrarex.superCandy.EliminateCandy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameStatAgentTest {

	private static final String ANDROID_ID = "5a1d3c0e9b7f2468";

	private final Application app = RuntimeEnvironment.getApplication();
	private StatServer statServer;

	@Before
	public void startStatServer() throws Exception {
		// The app builds its uuid and imei from this ID, so it must be set before any activity is
		// built.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// StatServer binds a fixed port, so the @After stop is what lets the next test's
		// constructor bind it again.
		statServer = new StatServer();
	}

	@After
	public void stopStatServer() {
		statServer.stop();
		// The paid flag is static and would otherwise leak into the next test.
		GameInterface.setPaidForTest(false);
	}

	@Test
	public void startRegistersTheAppAndDevice() throws Exception {
		// next skips requests on other paths and gives null if nothing arrives within 10 s.
		String registration = statServer.next(StatServer.REGISTRATION, 10000);

		assertNotNull(registration);
		// The expected imei is the first 15 characters of the 16-character ID, and the uuid is
		// that imei, the full ID and "g".
		String imei = ANDROID_ID.substring(0, 15);
		// The trailing "&" proves the imei value ends there, and imsi is sent empty.
		assertTrue(registration, registration.contains("?cid=sample&uuid=" + imei + ANDROID_ID + "g&appid=10001"
				+ "&pupchannelid=sample&pkgname=com.prineza.yxd&version=1.0&appname=Candy&imsi=&imei=" + imei + "&"));
	}

	@Test
	public void paidBillingSendsItsChargeReport() throws Exception {
		Robolectric.buildActivity(EliminateCandy.class).setup();
		// init learns the channel 2 s after the start; chargeStat reports only once it is known.
		GameStatAgent.getChannel(app);

		// A bare chargeStat call must send no charge request within one second.
		GameStatAgent.chargeStat("099");
		assertNull(statServer.next(StatServer.CHARGE, 1000));

		GameInterface.setPaidForTest(true);
		// Event 11 bills index 003, which the paid flag makes succeed.
		EliminateCandy.sendEvent(11);
		// Runs the tasks posted to the main looper so the billing outcome is handled before
		// waiting.
		shadowOf(Looper.getMainLooper()).idle();
		String report = statServer.next(StatServer.CHARGE, 5000);

		assertNotNull(report);
		assertTrue(report, report.contains("&appfeeid=003&appfee=600&paidfee=600&"));
		assertTrue(report, report.contains("&appid=10001&qd=sample&appname=Candy"));
	}

	@Test
	public void fromJsonReadsNestedValuesAndGivesEmptyOnInvalidText() {
		// Objects become maps, arrays become lists and null members are dropped.
		HashMap<String, Object> values = GameStatAgent.fromJson(
				"{\"result\":\"ok\",\"limits\":{\"usetime\":60},\"ids\":[1,[2]],\"gone\":null}");
		assertEquals("ok", values.get("result"));
		assertEquals(60, ((Map<?, ?>) values.get("limits")).get("usetime"));
		assertEquals(Arrays.asList(1, Arrays.asList(2)), values.get("ids"));
		assertFalse(values.containsKey("gone"));

		// A top-level array comes back under the key "fakelist", and unparsable text gives an
		// empty map.
		assertEquals(Arrays.asList("a", "b"), GameStatAgent.fromJson("[\"a\",\"b\"]").get("fakelist"));
		assertTrue(GameStatAgent.fromJson("not json").isEmpty());
	}

	@Test
	public void metaDataComesBackAsTextOrNull() {
		// The values come from the manifest's meta-data, and a missing key gives null.
		assertEquals("10001", GameStatAgent.getMetaData(app, "GAME_STAT_APP_ID"));
		assertEquals("sample", GameStatAgent.getMetaData(app, "GAME_STAT_CHANNEL_CODE"));
		assertNull(GameStatAgent.getMetaData(app, "GAME_STAT_MISSING"));
	}
}
