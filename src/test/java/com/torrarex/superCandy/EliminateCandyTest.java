/*
 * Robolectric tests of EliminateCandy's static entry points: billing events, exit, storage and
 * device queries. @Before builds the activity up to resume, then sends System.out to a buffer, so
 * only output printed after start-up is captured. nativeCalls reads the calls passed to the game
 * from lines prefixed "cocos2dcpp: ". billed checks the billing log that GameInterface writes
 * through android.util.Log.
 */
package com.torrarex.superCandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import cn.cmgame.billing.api.GameInterface;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EliminateCandyTest {

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream systemOut;
	private EliminateCandy game;

	@Before
	public void startGame() {
		// Granted before the build, so device reads during start-up have the permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		game = Robolectric.buildActivity(EliminateCandy.class).create().start().resume().get();
		systemOut = System.out;
		// Autoflush makes each println reach the buffer at once.
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restore() {
		// Restores the real output so later tests print normally.
		System.setOut(systemOut);
		GameInterface.setPaidForTest(false);
	}

	/** What the native game stand-in printed since the last call. */
	private String nativeCalls() {
		// Idling first lets posted tasks print before the buffer is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The multiline lookahead removes each line not starting with "cocos2dcpp: ", including
		// its line break. For example, "stats server: GET /x\ncocos2dcpp: PayScucess\n" leaves
		// "cocos2dcpp: PayScucess".
		String lines = printed.toString().replaceAll("(?m)^(?!cocos2dcpp: ).*\\R?", "");
		// The reset means each call returns only output printed since the last one.
		printed.reset();
		return lines.trim();
	}

	private boolean billed(String billingIndex) {
		// GameInterface logs "doBilling <index>" under this tag for every billing.
		return ShadowLog.getLogsForTag("GameInterface").stream()
				.anyMatch(log -> log.msg.equals("doBilling " + billingIndex));
	}

	@Test
	public void startsTheAppAndShowsTheGameView() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof InitLoadLibApp);
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
	}

	@Test
	public void billingEventReachesTheGameWithItsOutcome() {
		GameInterface.setPaidForTest(true);
		EliminateCandy.sendEvent(11);
		assertEquals("cocos2dcpp: PayScucess", nativeCalls());
		assertTrue(billed("003"));

		GameInterface.setPaidForTest(false);
		EliminateCandy.sendEvent(11);
		assertEquals("cocos2dcpp: PayFailed", nativeCalls());

		// Clearing the log makes the check below see only event 5's effects.
		ShadowLog.clear();
		// Event 5 must neither bill nor reach the game.
		EliminateCandy.sendEvent(5);
		assertEquals("", nativeCalls());
		assertTrue(ShadowLog.getLogsForTag("GameInterface").isEmpty());
	}

	@Test
	public void onlyAConfirmedExitEndsTheGame() {
		EliminateCandy.exitGame();
		// Clicking positive calls onConfirmExit, which must pass ExitGame to the game, and the
		// negative button must pass nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("cocos2dcpp: ExitGame", nativeCalls());

		EliminateCandy.exitGame();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("", nativeCalls());
	}

	@Test
	public void secondExitRequestWithinTwoSecondsIsTheExit() {
		// Two calls made at once give 0, then 1.
		assertEquals(0, EliminateCandy.isAppExit());
		assertEquals(1, EliminateCandy.isAppExit());
	}

	@Test
	public void externalStorageCountsOnlyWhenMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(1, EliminateCandy.isSDExist());
		// When mounted, the path is the external storage directory; otherwise it falls back to the
		// activity's files directory.
		assertEquals(Environment.getExternalStorageDirectory().toString(), EliminateCandy.getSDPath());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(0, EliminateCandy.isSDExist());
		assertEquals(game.getFilesDir().toString(), EliminateCandy.getSDPath());
	}

	@Test
	public void musicStateAndDeviceDataComeFromTheirServices() {
		TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		// The values set on the shadows are the ones the getters must read back.
		shadowOf(telephony).setDeviceId("860000000000001");
		shadowOf(telephony).setSubscriberId("460000000000002");
		ShadowBuild.setModel("M1");
		ShadowBuild.setVersionRelease("9");

		assertEquals(1, EliminateCandy.getMusicState());
		assertEquals("860000000000001", EliminateCandy.getPhoneIMEI());
		assertEquals("460000000000002", EliminateCandy.getPhoneIMSI());
		assertEquals("M1", EliminateCandy.getPhoneModel());
		assertEquals("9", EliminateCandy.getSystemRelease());
	}
}
