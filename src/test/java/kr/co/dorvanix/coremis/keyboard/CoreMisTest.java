package kr.co.dorvanix.coremis.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.dorvanix.coremis.IPMain;
import kr.co.dorvanix.coremis.keyboard.ui.CoreMisView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubs.coremis.SiteServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreMisTest {
	private SiteServer server;
	private final List<String> states = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		server = SiteServer.startAndConfigure();
		IPMain.mInstance = null;
	}

	@After
	public void tearDown() {
		server.stop();
		IPMain.mInstance = null;
	}

	/** CoreMis.show from a host activity; returns the keypad it starts, or null. */
	private CoreMisActivity show(Activity host, int mode) throws Exception {
		CoreMis coreMis = new CoreMis(host, host);
		coreMis.setSecurityMode(mode);
		coreMis.show(7, null, (requestCode, code, msg) -> states.add(requestCode + ":" + code));
		long end = SystemClock.uptimeMillis() + 10000;
		for (;;) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
			if (started != null) {
				assertEquals(7, started.requestCode);
				return Robolectric.buildActivity(CoreMisActivity.class, started.intent).setup().get();
			}
			if (!states.isEmpty() || SystemClock.uptimeMillis() > end) {
				return null;
			}
			Thread.sleep(50);
		}
	}

	private static void key(CoreMisView view, int position) {
		assertTrue(view.mAdapter.getKeyboardView().getKeyList().get(position).performClick());
	}

	private static void fn(CoreMisView view, String tag) {
		for (ImageView v : view.mAdapter.getKeyboardView().getFuncList()) {
			if (tag.equals(v.getTag())) {
				assertTrue(v.performClick());
				return;
			}
		}
		fail("no function key " + tag);
	}

	/** Presses a key through the activity's touch dispatch, as a finger would. */
	private static void touch(CoreMisActivity keypad, ImageView key) {
		int[] at = new int[2];
		key.getLocationInWindow(at);
		float x = at[0] + key.getWidth() / 2f;
		float y = at[1] + key.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		keypad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		keypad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void keysPressedComeBackEncryptedAndDecryptToTheKeys() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CoreMisActivity keypad = show(host, CoreMis.MODE_CRYPTO);
		assertNotNull("keypad not started: " + states, keypad);

		// the key pattern came from the site server (core network stack, SyncHttp)
		assertEquals("/if/c02", server.getRequests().get(0)[0]);
		assertEquals(111, IPMain.getInstance(host).getKeyValue().size());
		assertEquals("[7:IC02T00]", states.toString());

		CoreMisView view = keypad.mCoreMisView;
		ArrayList<ImageView> keys = view.mAdapter.getKeyboardView().getKeyList();
		assertTrue(keys.get(20).getWidth() > 0);
		assertNotNull(keys.get(20).getDrawable());    // the key's image from the class path
		touch(keypad, keys.get(20));    // a
		key(view, 33);                  // b
		fn(view, "UPPER");
		key(view, 10);                  // Q
		key(view, 0);                   // 1
		fn(view, "SPECIAL");
		key(view, 0);                   // !
		key(view, 2);                   // #
		fn(view, "BACK");               // deletes #
		key(view, 36);                  // space
		fn(view, "LOWER");
		key(view, 29);                  // z
		assertEquals("*******", view.getText());
		fn(view, "DONE");

		ShadowActivity result = shadowOf(keypad);
		assertTrue(keypad.isFinishing());
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		Intent data = result.getResultIntent();
		String input = data.getStringExtra(CoreMis.INPUT_STRING);
		assertEquals(7, data.getIntExtra(CoreMis.INPUT_LENGTH, -1));
		assertFalse(input.contains("abQ1"));
		assertEquals("abQ1! z", new CoreMis(host, host).decryptString(input));
	}

	@Test
	public void doneWithoutKeysGivesEmptyInput() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CoreMisActivity keypad = show(host, CoreMis.MODE_LOCALCRYPTO);
		assertNotNull("keypad not started: " + states, keypad);
		assertTrue(server.getRequests().isEmpty());

		fn(keypad.mCoreMisView, "BACK");
		fn(keypad.mCoreMisView, "DONE");

		Intent data = shadowOf(keypad).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(keypad).getResultCode());
		assertEquals("", data.getStringExtra(CoreMis.INPUT_STRING));
		assertEquals(0, data.getIntExtra(CoreMis.INPUT_LENGTH, -1));
		assertNull(new CoreMis(host, host).decryptString(""));
	}

	@Test
	public void backHeldThenSlidOffStopsRepeating() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CoreMisActivity keypad = show(host, CoreMis.MODE_LOCALCRYPTO);
		assertNotNull("keypad not started: " + states, keypad);
		CoreMisView view = keypad.mCoreMisView;
		ImageView back = null;
		for (ImageView v : view.mAdapter.getKeyboardView().getFuncList()) {
			if ("BACK".equals(v.getTag())) back = v;
		}
		int[] at = new int[2];
		back.getLocationInWindow(at);
		float x = at[0] + back.getWidth() / 2f;
		float y = at[1] + back.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		keypad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull(view.m_oBackThread);    // long press started the repeat
		keypad.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, x, y - 1000, 0));
		keypad.dispatchTouchEvent(MotionEvent.obtain(now, now + 1010, MotionEvent.ACTION_UP, x, y - 1000, 0));
		assertNull(view.m_oBackThread);
	}

	@Test
	public void keyPatternFromAStoppedServerIsReportedAsError() throws Exception {
		server.stop();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		assertNull(show(host, CoreMis.MODE_CRYPTO));
		assertEquals("[7:ID01F03]", states.toString());
	}
}
