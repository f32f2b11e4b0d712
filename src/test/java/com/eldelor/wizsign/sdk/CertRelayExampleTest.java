package com.eldelor.wizsign.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.eldelor.stub.CertRelayServer;
import com.eldelor.stub.StubCerts;
import com.eldelor.wizsign.others.task.CertExportTask;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import eldelor.jce.provider.pkcs.PKCS5;
import eldelor.jce.util.Base64;
import eldelor.jce.util.HexPrint;
import eldelor.jce.util.JCEUtil;

/**
 * The README example: a certificate exported through the relay with an auth code is imported on
 * the other side with the same code; a wrong code gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CertRelayExampleTest {

    private CertRelayServer relay;

    @Before
    public void start() throws Exception {
        JCEUtil.initProvider();
        relay = new CertRelayServer().start();
    }

    @After
    public void stop() {
        relay.stop();
    }

    /** A yessign-style user certificate in its NPKI folder: signCert.der and signPri.key under pw. */
    static CertificateInfo userCertificate(File dir, String pw, KeyPair key) throws Exception {
        KeyPair ca = StubCerts.rsaKeyPair();
        X509Certificate cert = StubCerts.issue("CN=Hong Gildong,OU=personal,O=yessign,C=kr", key,
                "CN=yessignCA Class 2,O=yessign,C=kr", ca.getPrivate(), KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
        dir.mkdirs();
        File certFile = new File(dir, "signCert.der");
        File keyFile = new File(dir, "signPri.key");
        try (FileOutputStream out = new FileOutputStream(certFile)) {
            out.write(cert.getEncoded());
        }
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        PKCS5.PKCS5S1Encode(PKCS5.SEEDV1, pw.toCharArray(), salt, 1024, key.getPrivate().getEncoded(), encrypted);
        try (FileOutputStream out = new FileOutputStream(keyFile)) {
            out.write(encrypted.toByteArray());
        }
        CertificateInfo info = new CertificateInfo();
        info.certPath = certFile.getAbsolutePath();
        info.priPath = keyFile.getAbsolutePath();
        return info;
    }

    static File find(File dir, String name) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    File found = find(f, name);
                    if (found != null) return found;
                } else if (f.getName().equals(name)) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void exportedCertificateIsImportedWithTheSameCodeOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        KeyPair key = StubCerts.rsaKeyPair();
        CertificateInfo info = userCertificate(new File(context.getCacheDir(), "export/NPKI/yessign/user/hong"), "pass1234!", key);

        // export: PFX under the certificate password, enveloped to the relay with the auth code
        String code = CertManager.makeAuthnum(8, true);
        String data = CertManager.exportCertFromMobile(info, code, "pass1234!");
        CertExportTask export = new CertExportTask(context);
        assertTrue(export.execute(relay.url("/cert"), relay.url("/relay"), data, code).get());
        assertNotNull(relay.storedUnder(code));

        // import on the other side with the same code, saved under a new password
        String p12 = CertManager.getCertFromServer(context, relay.url("/cert"), relay.url("/relay"), code, new HashMap<String, String>());
        assertNotNull(p12);
        assertTrue(CertManager.importPKCS12(context, p12, "pass1234!", "newpass99!"));
        File imported = find(new File(context.getDataDir(), "NPKI"), "signPri.key");
        assertNotNull(imported);
        PrivateKey importedKey;
        try (FileInputStream in = new FileInputStream(imported)) {
            importedKey = PKCS5.PKCS5DecodeForPrivateKey(in, "newpass99!".toCharArray());
        }
        assertArrayEquals(key.getPrivate().getEncoded(), importedKey.getEncoded());
        assertNotNull(find(new File(context.getDataDir(), "NPKI"), "signCert.der"));

        // a wrong code gets no certificate
        String wrong = code.equals("0A000000") ? "0A000001" : "0A000000";
        assertNull(CertManager.getCertFromServer(context, relay.url("/cert"), relay.url("/relay"), wrong, new HashMap<String, String>()));
    }

    @Test
    public void aRefusedExportKeepsTheServersReasonAndReleasesTheWakeLock() throws Exception {
        // data without an auth code: the relay answers rescode=90&resmsg=BADREQUEST
        CertExportTask export = new CertExportTask(RuntimeEnvironment.getApplication());
        assertFalse(export.execute(relay.url("/cert"), relay.url("/relay"), "p12=AAAA", "12345678").get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BADREQUEST", export.resultResmsg);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void certificateLeftAtTheRelayIsImportedFromAScannedAuthCode() throws Exception {
        KeyPair key = StubCerts.rsaKeyPair();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pc");
        CertificateInfo info = userCertificate(dir, "pass1234!", key);

        // the other side left "seq$cert$key" at the relay under a code, SEED-encrypted with its session key
        byte[] sessionKeyBytes = new byte[32];
        new SecureRandom().nextBytes(sessionKeyBytes);
        String sessionKey = Base64.encode2(sessionKeyBytes);
        String certAndKey = "1$" + Base64.encode2(readAll(new File(info.certPath))) + "$" + Base64.encode2(readAll(new File(info.priPath)));
        relay.store("QR777001", Base64.encode2(CertRelayServer.seed(true, sessionKeyBytes, certAndKey.getBytes("UTF-8"))));

        // and shows the code and its session key in a QR code: SEED under SHA-256 of the mac, then the mac
        String info64 = Base64.encode2(("authcode=QR777001$sessionkey=" + sessionKey).getBytes("UTF-8"));
        String mac = HexPrint.toHexString(MessageDigest.getInstance("SHA-256").digest(info64.getBytes("UTF-8"))).substring(0, 8);
        byte[] macKeyIv = MessageDigest.getInstance("SHA-256").digest(mac.getBytes("UTF-8"));
        String scanned = Base64.encode2(CertRelayServer.seed(true, macKeyIv, info64.getBytes("UTF-8"))) + mac;

        assertEquals("Success", CertManager.getCertFromQrRead(relay.url("/cert"), relay.url("/relay"), scanned, 8));
        File saved = find(new File(CertManager.rootPath, "NPKI/yessign/user"), "signCert.der");
        assertNotNull(saved);
        assertArrayEquals(readAll(new File(info.certPath)), readAll(saved));
        assertArrayEquals(readAll(new File(info.priPath)), readAll(new File(saved.getParentFile(), "signPri.key")));
    }

    static byte[] readAll(File file) throws Exception {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }
}
