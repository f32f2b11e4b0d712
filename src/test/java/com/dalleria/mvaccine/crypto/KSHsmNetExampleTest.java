package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.dalleria.mvaccine.crypto.stub.HsmStubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.DataInputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The HSM example: KSHsmNet against the stand-in HSM (stubs), signatures checked with KSNative.verify.
 * Run: mvn -o -q test -Dtest=KSHsmNetExampleTest -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class KSHsmNetExampleTest {

    @After
    public void removeCertFolder() {
        // getCertificate makes a folder named after the certificate (its parent path is a hidden string).
        new File(HsmStubServer.CERT_NAME).delete();
    }

    private static byte[] sign(KSHsmNet net, String cn, byte[] text) {
        int code = net.putSignature(cn, text.clone());
        assertEquals("putSignature", 0, code);
        return net.data;
    }

    @Test
    public void listFetchSignVerifyAndRefusal() throws Exception {
        try (HsmStubServer hsm = HsmStubServer.fromSettings()) {
            KSHsmNet net = new KSHsmNet(hsm.getHost(), hsm.getPort(), RuntimeEnvironment.getApplication());

            int acceptable = net.getAcceptableList();
            System.out.println("HSM " + hsm.getHost() + ":" + hsm.getPort() + " acceptable certificates: " + acceptable);
            assertEquals(1, acceptable);
            String cn = new CertInfo(net.getAcceptablelist()[0]).name();
            System.out.println("  listed: " + cn);
            assertEquals(HsmStubServer.CERT_NAME, cn);

            assertEquals(1, net.getAcceptableList(cn));
            int fetched = net.getCertificate();
            byte[] cert = net.certDer;
            assertNotNull(cert);
            String certHex = new BigInteger(1, Arrays.copyOf(cert, 16)).toString(16);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KSHsm")) {
                assertFalse("certificate bytes in the log: " + item.msg, item.msg.contains(certHex));
            }
            System.out.println("  fetched " + new CertInfo(cert).name() + " (" + cert.length + " bytes); storing it: "
                    + (fetched == 0 ? "done" : "code " + fetched + " (its file paths are hidden strings)"));

            byte[] text1 = "Pay 10,000 KRW to account 123-456".getBytes(StandardCharsets.UTF_8);
            byte[] text2 = "Pay 20,000 KRW to account 987-654".getBytes(StandardCharsets.UTF_8);
            byte[] sig1 = sign(net, cn, text1);
            byte[] sig2 = sign(net, cn, text2);
            assertEquals(0, KSNative.verify(text1, sig1, cert));
            assertEquals(0, KSNative.verify(text2, sig2, cert));
            System.out.println("  signed two texts; KSNative.verify: 0 and 0");
            try {
                KSNative.verify(text2, sig1, cert);
                fail("a signature verified for another text");
            } catch (Exception expected) {
                System.out.println("  signature of text 1 on text 2: refused");
            }

            int refused = net.getAcceptableList("No Such Cert");
            int refusedSign = net.putSignature("No Such Cert", text1.clone());
            System.out.println("  unknown certificate name: list " + refused + ", sign " + refusedSign);
            assertEquals(-501, refused);
            assertEquals(-501, refusedSign);
            net.closeHsmSocket();
        }
    }

    @Test
    public void aRefusedKeyExchangeIsAnError() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread hsm = new Thread(() -> {
                try (Socket s = server.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    int type;
                    while ((type = in.read()) >= 0) {
                        in.readFully(new byte[in.readUnsignedShort()]);
                        // every request is refused with code -1
                        s.getOutputStream().write(new byte[]{(byte) type, 0, 2, (byte) 0xff, (byte) 0xff});
                    }
                } catch (Exception e) {
                    // the client closed the connection
                }
            });
            hsm.setDaemon(true);
            hsm.start();
            KSHsmNet net = new KSHsmNet(server.getInetAddress().getHostAddress(), server.getLocalPort(), RuntimeEnvironment.getApplication());
            assertEquals(-1, net.getAcceptableList());
            assertFalse(net.connected);
            net.closeHsmSocket();
        }
    }

    @Test
    public void modeTwoSignsAndReportsRefusal() throws Exception {
        try (HsmStubServer hsm = new HsmStubServer(0, 2, "")) {
            KSHsmNet net = new KSHsmNet(hsm.getHost(), hsm.getPort(), RuntimeEnvironment.getApplication());
            assertEquals(1, net.getAcceptableList());
            assertEquals(2, net.mode);
            byte[] text = "mode two".getBytes(StandardCharsets.UTF_8);
            assertEquals(0, KSNative.verify(text, sign(net, HsmStubServer.CERT_NAME, text), hsm.getCertificate()));
            assertEquals(-501, net.putSignature("No Such Cert", text.clone()));
            net.closeHsmSocket();
        }
    }
}
