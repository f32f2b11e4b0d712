package kr.co.dorvanix.coremis.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.dorvanix.coremis.IPMain;
import kr.co.dorvanix.coremis.corelib.p.imp.PBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.coremis.SiteServer;

/** The second network stack (PBase tasks over MisNHandler / CNormal) against the site server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SiteRequestTest {
	private SiteServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = SiteServer.startAndConfigure();
		IPMain.mInstance = null;
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
		IPMain.mInstance = null;
	}

	private static JSONObject run(PBase task) throws Exception {
		LinkedBlockingQueue<JSONObject> result = new LinkedBlockingQueue<JSONObject>();
		task.setPListener(json -> result.add(json == null ? new JSONObject() : json));
		task.run();
		return result.poll(20, TimeUnit.SECONDS);
	}

	@Test
	public void appAuthOnACleanDeviceSucceeds() throws Exception {
		server.setPolicy(new JSONObject().put("policy_blacklist_device", "y")
				.put("blacklist_device", new JSONObject().put("device_model", new JSONArray().put("other-model"))));
		assertEquals("IA01T00", run(new IP01(context)).getString("result_code"));
		assertEquals(1, server.getRequests().size());
		assertEquals(Build.MODEL, new JSONObject(server.getRequests().get(0)[1]).getString("device_model"));
	}

	@Test
	public void aBreachIsReportedToTheServer() throws Exception {
		server.setPolicy(new JSONObject().put("policy_blacklist_device", "y")
				.put("blacklist_device", new JSONObject().put("device_model", new JSONArray().put(Build.MODEL))));
		assertEquals("IC01T04", run(new IP01(context)).getString("result_code"));
		List<String[]> requests = server.getRequests();
		assertEquals("/if/c01", requests.get(1)[0]);
		JSONObject report = new JSONObject(requests.get(1)[1]);
		assertEquals("policy_blacklist_device", report.getString("valid_policy"));
		assertEquals(1, report.getInt("valid_seq"));
	}

	@Test
	public void keyPatternAndValueRequests() throws Exception {
		assertEquals("IC02T00", run(new IP02(context)).getString("result_code"));
		IPMain ipMain = IPMain.getInstance(context);
		// key values are kept encrypted with the site key: index 37 is the upper pad's first key
		assertEquals("1", ipMain.getLibSiteBase().getCryptoBase().decryptString(ipMain.getKeyValue().get(37)));
		assertEquals("Q", ipMain.getLibSiteBase().getCryptoBase().decryptString(ipMain.getKeyValue().get(47)));

		IP03 s01 = new IP03(context);
		s01.setData("plain value");
		run(s01);
		assertEquals("/if/s01", server.getRequests().get(1)[0]);
		assertEquals("plain value", server.getRequests().get(1)[1]);
	}

	@Test
	public void aStoppedServerGivesTheServerError() throws Exception {
		server.stop();
		assertEquals("ID01F03", run(new IP02(context)).getString("result_code"));
		assertTrue(server.getRequests().isEmpty());
	}
}
