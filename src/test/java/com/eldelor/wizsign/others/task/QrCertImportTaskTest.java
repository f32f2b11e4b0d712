package com.eldelor.wizsign.others.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.eldelor.stub.CertRelayServer;
import com.eldelor.wizsign.others.WizsignException;
import com.eldelor.wizsign.sdk.SignManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import eldelor.jce.util.Base64;
import eldelor.jce.util.JCEUtil;
import stubs.e2e.CrlDirectory;
import stubs.e2e.StubCA;

/**
 * QrCertImportTask: the request enveloped to a relay whose certificate is checked against its CA's
 * directory, the reply SEED-decrypted with the caller's session key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrCertImportTaskTest {

    private CrlDirectory directory;
    private CertRelayServer relay;
    private StubCA ca;
    private X509Certificate cert;

    @Before
    public void start() throws Exception {
        JCEUtil.initProvider();
        directory = new CrlDirectory("C=KR");
        System.setProperty(CrlDirectory.PROP_PORT, String.valueOf(directory.port()));
        System.setProperty("wizsign.ldap.host", directory.host());
        ca = new StubCA("CN=Relay Stub CA,OU=licensedCA,O=Stub,C=KR", directory.host() + ":" + directory.port());
        directory.publishCA(ca);
        KeyPair keys = StubCA.newKeyPair();
        String dn = "cn=Relay,ou=SERVER,o=Stub,c=KR";
        cert = ca.issue(dn, keys.getPublic(), "1.2.410.100001.2.2.1");
        directory.publishUser(dn, cert);
        relay = new CertRelayServer(cert, keys.getPrivate()).start();
    }

    @After
    public void stop() {
        relay.stop();
        directory.stop();
        System.clearProperty(CrlDirectory.PROP_PORT);
        System.clearProperty("wizsign.ldap.host");
    }

    @Test
    public void replyIsDecryptedWithTheSessionKey_unknownCodeGetsTheRelayMessage() throws Exception {
        byte[] keyIv = new byte[32];
        new SecureRandom().nextBytes(keyIv);
        byte[] key = java.util.Arrays.copyOfRange(keyIv, 0, 16);
        byte[] iv = java.util.Arrays.copyOfRange(keyIv, 16, 32);
        String sessionKey = Base64.encode2(keyIv);
        relay.store("QR777002", "MIIcertdata");

        HashMap<String, String> found = new QrCertImportTask(key, iv)
                .execute(relay.url("/cert"), relay.url("/qrimport"), "authcode=QR777002$sessionkey=" + sessionKey).get();
        assertNull(found.get("Error"));
        assertEquals("MIIcertdata", found.get("Data"));

        QrCertImportTask unknown = new QrCertImportTask(key, iv);
        HashMap<String, String> missing = unknown
                .execute(relay.url("/cert"), relay.url("/qrimport"), "authcode=QR000000$sessionkey=" + sessionKey).get();
        assertNull(missing.get("Data"));
        assertEquals("NOTFOUND", unknown.resmsg_value);
    }

    @Test
    public void aRevokedRelayCertificateIsRefused() throws Exception {
        ca.revoke(cert);
        directory.refreshCrl(ca);
        try {
            SignManager.doEnvelopeData(relay.url("/cert"), "authcode=QR777002", true);
            fail("enveloped to a revoked certificate");
        } catch (WizsignException e) {
            assertEquals("_ERR_doEnvelopeData_CERT_VALIDATE_FAIL", e.getMessage());
        }
    }
}
