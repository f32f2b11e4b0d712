package com.soltato.magicxsign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.soltato.TestPki;
import com.soltato.dstoolkit.DSToolkit;
import com.soltato.dstoolkit.cert.CertPathValidator;
import com.soltato.dstoolkit.cert.X509Certificate;
import com.soltato.dstoolkit.exception.DSToolkitException;
import com.soltato.dstoolkit.exception.RevokedCertException;
import com.soltato.dstoolkit.jni.CrlServer;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.CertificateExpiredException;
import java.util.Date;

/**
 * The signing-toolkit example: a test CA, a user certificate, a revoked and an expired one, through MagicXSign.
 * Run: mvn -o -q test -Dtest=MagicXSignExampleTest -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class MagicXSignExampleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static MagicXSign started(Context ctx) throws Exception {
        MagicXSign xs = new MagicXSign();
        xs.Init(ctx, 0);
        return xs;
    }

    @Test
    public void example() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        byte[] data = "transfer 1,000,000 KRW".getBytes(StandardCharsets.UTF_8);
        try (CrlServer crls = new CrlServer()) {
            TestPki ca = new TestPki();
            String crlUrl = crls.url("/yessign/ca.crl");
            KeyPair userKeys = TestPki.keys(), revokedKeys = TestPki.keys();
            byte[] user = ca.user("Hong Gildong", userKeys, KeyUsage.digitalSignature | KeyUsage.nonRepudiation, crlUrl).getEncoded();
            java.security.cert.X509Certificate revokedCert = ca.user("Kim Revoked", revokedKeys, KeyUsage.digitalSignature | KeyUsage.nonRepudiation, crlUrl);
            byte[] revoked = revokedCert.getEncoded();
            crls.publish("/yessign/ca.crl", ca.crl(revokedCert.getSerialNumber()));
            byte[] userKey = TestPki.encryptedKey(userKeys, "pass1234", null);

            MagicXSign xs = started(ctx);
            String dn = xs.CERT_GetAttribute(user, 6, true);
            String usage = xs.CERT_GetAttribute(null, 12, false);
            System.out.println("user DN: " + dn + "\nkey usage: " + usage);
            assertEquals("cn=Hong Gildong,ou=personal,o=yessign,c=KR", dn);
            assertEquals("digitalSignature, nonRepudiation", usage);

            xs.MEDIA_Load(0, 0, 0, 2, tmp.getRoot().getPath());
            assertTrue(xs.MEDIA_WriteCertAndPriKey(user, userKey, 2));
            assertEquals(1, xs.MEDIA_GetCertCount());
            byte[] signed = xs.CMS_SignData(1, 0, "pass1234", data);
            assertNotNull(signed);
            assertArrayEquals(data, xs.CMS_VerifyData(1, signed));
            assertNull(xs.CMS_SignData(1, 0, "wrong-password", data));
            System.out.println("CMS signed data: " + signed.length + " bytes, verified; wrong password: refused");

            byte[] envelope = xs.CMS_EncryptData(1, null, user, data);
            assertArrayEquals(data, xs.CMS_DecryptData(user, userKey, "pass1234", envelope));
            assertNull(xs.CMS_DecryptData(user, userKey, "wrong-password", envelope));
            System.out.println("enveloped data: " + envelope.length + " bytes, decrypted");

            for (String alg : new String[]{"SEED", "3DES", "ARIA"}) {
                assertTrue(xs.CRYPTO_GenKeyAndIV(alg));
                byte[] enc = xs.CRYPTO_Encrypt(data);
                assertFalse(java.util.Arrays.equals(data, java.util.Arrays.copyOf(enc, data.length)));
                assertArrayEquals(data, xs.CRYPTO_Decrypt(enc));
                System.out.println(alg + "/CBC/PKCS5 round trip: " + enc.length + " bytes");
            }

            MagicXSign full = started(ctx);
            assertTrue(full.CERT_AddTrustedCertEX(ca.caCert.getEncoded()));
            assertTrue(full.CERT_VerifyCertEX(CertPathValidator.CERT_VERIFY_FULL_PATH, CertPathValidator.REVOKE_CHECK_CRL, user));
            assertFalse(full.CERT_VerifyCertEX(CertPathValidator.CERT_VERIFY_FULL_PATH, CertPathValidator.REVOKE_CHECK_CRL, revoked));
            CertPathValidator validator = full.pathValidator;
            try {
                validator.validate(CertPathValidator.CERT_VERIFY_FULL_PATH, new X509Certificate(revoked));
                fail("revoked certificate passed");
            } catch (RevokedCertException e) {
                System.out.println("chain of the user: valid; revoked certificate: " + e.getMessage());
            }
            long now = System.currentTimeMillis();
            byte[] expired = ca.cert("C=KR,O=yessign,CN=Old", userKeys, new Date(now - 10 * TestPki.DAY), new Date(now - TestPki.DAY),
                    KeyUsage.digitalSignature, crlUrl, null, false).getEncoded();
            try {
                validator.validate(CertPathValidator.CERT_VERIFY_FULL_PATH, new X509Certificate(expired));
                fail("expired certificate passed");
            } catch (CertificateExpiredException e) {
                System.out.println("expired certificate: " + e.getMessage());
            }
        }

        try {
            DSToolkit.init(tmp.getRoot().getPath(), "any licence string");
            fail("licence accepted");
        } catch (DSToolkitException e) {
            System.out.println("init with a licence string: " + e.getMessage());
        }
    }
}
