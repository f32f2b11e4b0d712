package com.eldelor.wizsign.sdk;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.eldelor.wizsign.others.CookieManager;
import com.eldelor.wizsign.others.E2E_Connection;
import com.eldelor.wizsign.others.WizsignException;
import com.eldelor.wizsign.others.task.E2E_Connection_Rx;
import com.eldelor.wizsign.others.task.E2E_Connection_Task;

import eldelor.jce.util.JCEUtil;

import java.net.URLEncoder;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.e2e.E2EStubServers;

/**
 * The E2E secure channel through SecChannelWeb against the stub E2E server (HTTP) and the stub
 * LDAP directory that holds the server certificate's CA and CRL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecChannelWebTest {
	private static final String DN = E2EStubServers.DEFAULT_SERVER_DN;
	private E2EStubServers servers;
	private Context context;

	@Before
	public void setUp() throws Exception {
		JCEUtil.initProvider();
		servers = E2EStubServers.start();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		servers.stop();
	}

	private String url(String path) {
		return servers.e2e.url(path);
	}

	@Test
	public void sessionOpensTwoMessagesComeBackDecryptedAndCloses() throws Exception {
		SecChannelWeb web = new SecChannelWeb();
		// certificate check on: the server certificate passes the CRL check and the DN check
		assertTrue(web.openSession(context, url("/e2e/init"), url("/e2e/sc"), true, DN));
		assertTrue(web.isOpenSession());

		assertEquals("{\"seq\":1,\"received\":\"first message\"}", web.secureSend("first message".getBytes("UTF-8")));

		// the way the keyboard and the app's bridge send: doEncrypt, POST with the session cookie, doDecrypt
		String data = "data=" + URLEncoder.encode(web.doEncrypt("second message"), "UTF-8").replaceAll("\\+", "%20");
		byte[] answer = new E2E_Connection().request(url("/api"), data, CookieManager.getInstance().getCookie());
		assertEquals("{\"seq\":2,\"received\":\"second message\"}", web.doDecrypt(new String(answer)));

		// "closeSession" is only encrypted, not sent: the answer is empty
		assertEquals("", web.secureSend("closeSession".getBytes()));
		web.closeSession();
		assertFalse(web.isOpenSession());
	}

	@Test
	public void serverCertificateWithAnotherDnIsRefused() throws Exception {
		SecChannelWeb web = new SecChannelWeb();
		try {
			web.openSession(context, url("/e2e/init"), url("/e2e/sc"), false, "cn=Other Server,ou=SERVER,o=KICA,c=KR");
			fail("session opened with a server of another DN");
		} catch (WizsignException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(SecChannel._ERR_makeKeyExchange_DEFFERENT_CERT_DN));
		}
		assertFalse(web.isOpenSession());
	}

	@Test
	public void revokedServerCertificateFailsTheCrlCheck() throws Exception {
		servers.revoke(servers.serverCert);
		SecChannelWeb web = new SecChannelWeb();
		try {
			web.openSession(context, url("/e2e/init"), url("/e2e/sc"), true, DN);
			fail("session opened with a revoked server certificate");
		} catch (WizsignException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(SecChannel._ERR_makeKeyExchange_CERT_VALIDATE_FAIL));
		}
		// without the certificate check the same server is accepted
		assertTrue(new SecChannelWeb().openSession(context, url("/e2e/init"), url("/e2e/sc"), false, DN));
	}

	@Test
	public void postWithCookieReachesTheSessionOnlyWithTheCookie() throws Exception {
		SecChannelWeb web = new SecChannelWeb();
		web.openSession(context, url("/e2e/init"), url("/e2e/sc"), false, DN);
		String data = "data=" + URLEncoder.encode(web.doEncrypt("via Rx"), "UTF-8");
		byte[] answer = new E2E_Connection_Rx(url("/api"), data, CookieManager.getInstance().getCookie()).request();
		assertEquals("{\"seq\":1,\"received\":\"via Rx\"}", web.doDecrypt(new String(answer)));
		answer = new E2E_Connection_Task(url("/api"), data, CookieManager.getInstance().getCookie()).execute().get();
		assertEquals("{\"seq\":2,\"received\":\"via Rx\"}", web.doDecrypt(new String(answer)));
		assertNull(new E2E_Connection_Rx(url("/api"), data, "").request());
	}

	@Test
	public void secureSendACAnswerComesBackUnderTheSendersKey() throws Exception {
		SecChannelWeb web = new SecChannelWeb();
		HashMap<String, String> ac = web.secureSendAC(context, "account check", url("/ac"));
		String body = "encKey=" + URLEncoder.encode(ac.get("encKey"), "UTF-8") + "&encData=" + URLEncoder.encode(ac.get("encData"), "UTF-8");
		byte[] answer = new E2E_Connection().request(url("/ac"), body, "");
		assertEquals("{\"seq\":1,\"received\":\"account check\"}", web.getSecureAC(new String(answer)));
	}

	@Test
	public void emptyOrNullInputIsAParameterError() throws Exception {
		SecChannelWeb web = new SecChannelWeb();
		try {
			web.openSession(context, url("/e2e/init"), url("/e2e/sc"), false, "");
			fail();
		} catch (WizsignException e) {
			assertEquals(SecChannelWeb._ERR_openSession_INPUT_PARAM_ERROR, e.getMessage());
		}
		web.openSession(context, url("/e2e/init"), url("/e2e/sc"), false, DN);
		try {
			web.doEncrypt("");
			fail();
		} catch (WizsignException e) {
			assertEquals(SecChannelWeb._ERR_doEncrypt_INPUT_PARAM_ERROR, e.getMessage());
		}
		try {
			web.doDecrypt("");
			fail();
		} catch (WizsignException e) {
			assertEquals(SecChannelWeb._ERR_doDecrypt_INPUT_PARAM_ERROR, e.getMessage());
		}
	}
}
