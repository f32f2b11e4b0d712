package com.eldelor.wizsign.sdk;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eldelor.wizsign.others.WizsignException;
import com.eldelor.wizsign.others.smartchannel.client.WSTCPClient;

import eldelor.jce.util.JCEUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.e2e.E2EStubServers;

/** SecChannel step by step, and WSTCPClient's send/receive, over the stub E2E server's raw TCP port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecChannelTcpTest {
	private E2EStubServers servers;
	private Socket socket;
	private DataInputStream in;
	private DataOutputStream out;

	@Before
	public void setUp() throws Exception {
		JCEUtil.initProvider();
		servers = E2EStubServers.start();
		socket = new Socket(servers.e2e.host(), servers.e2e.tcpPort());
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
	}

	@After
	public void tearDown() throws Exception {
		socket.close();
		servers.stop();
	}

	private String exchange(String sspd) throws Exception {
		byte[] b = sspd.getBytes("UTF-8");
		out.writeInt(b.length);
		out.write(b);
		out.flush();
		byte[] r = new byte[in.readInt()];
		WSTCPClient.readData(in, r);
		return new String(r, "UTF-8");
	}

	@Test
	public void stepByStepHandshakeThenTwoMessages() throws Exception {
		SecChannel sc = new SecChannel();
		sc.scInitialize();
		String serverHello = exchange(sc.hello(false, E2EStubServers.DEFAULT_SERVER_DN));
		String finish = exchange(sc.makeKeyExchange(serverHello));
		assertTrue(sc.verifyKeyExchange(finish));

		assertEquals("{\"seq\":1,\"received\":\"one\"}", sc.doDecrypt(exchange(sc.doEncrypt("one".getBytes()))));

		WSTCPClient.dis = in;
		WSTCPClient.dos = out;
		assertEquals("{\"seq\":2,\"received\":\"two\"}", sc.m_wstcpclient.sendData("two"));
	}

	@Test
	public void finishUnderAnotherKeyFailsTheKeyCheck() throws Exception {
		SecChannel sc = new SecChannel();
		sc.scInitialize();
		String serverHello = exchange(sc.hello(false, E2EStubServers.DEFAULT_SERVER_DN));
		String finish = exchange(sc.makeKeyExchange(serverHello));
		// a second key exchange replaces the client's key; the first finish no longer verifies
		sc.makeKeyExchange(serverHello);
		try {
			sc.verifyKeyExchange(finish);
			fail();
		} catch (WizsignException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("_ERR_verifyKeyExchange_"));
		}
	}
}
