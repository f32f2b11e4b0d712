package com.eldelor.wizsign.sdk.EldelorLoginTask;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import eldelor.jce.util.Base64;
import eldelor.jce.util.JCEUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.e2e.E2EStubServers;

/** The login POST against the stub E2E server's HTTP port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkTaskTest {
	private E2EStubServers servers;

	@Before
	public void setUp() throws Exception {
		JCEUtil.initProvider();
		servers = E2EStubServers.start();
	}

	@After
	public void tearDown() throws Exception {
		servers.stop();
	}

	@Test
	public void postsTheBodyAndReturnsTheAnswerOrTheErrorBody() throws Exception {
		String answer = new NetworkTask(RuntimeEnvironment.getApplication())
				.execute(servers.e2e.url("/login"), "login", "serverCertRequest").get();
		assertEquals(new String(Base64.encode(servers.serverCert.getEncoded())), answer);

		// a 400 answer: its body comes back as the result
		assertEquals("unknown request", new NetworkTask(RuntimeEnvironment.getApplication())
				.execute(servers.e2e.url("/login"), "login", "id=someone").get());
	}
}
