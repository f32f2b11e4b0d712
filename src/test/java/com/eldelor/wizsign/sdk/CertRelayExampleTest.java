package com.eldelor.wizsign.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import eldelor.jce.provider.pkcs.PKCS5;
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
}
