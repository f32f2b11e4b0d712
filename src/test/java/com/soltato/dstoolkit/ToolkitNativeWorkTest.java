package com.soltato.dstoolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.soltato.TestPki;
import com.soltato.dstoolkit.cert.CertPathValidator;
import com.soltato.dstoolkit.cert.X509Certificate;
import com.soltato.dstoolkit.crypto.Cipher;
import com.soltato.dstoolkit.crypto.Mac;
import com.soltato.dstoolkit.crypto.PrivateKey;
import com.soltato.dstoolkit.crypto.SecretKey;
import com.soltato.dstoolkit.exception.DSToolkitException;
import com.soltato.dstoolkit.pkcs.Pkcs5;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import java.security.KeyPair;
import java.security.cert.CertificateExpiredException;
import java.util.Date;

/** The toolkit classes over the Java stand-in of their native library: known answers and refusals. */
public class ToolkitNativeWorkTest {

    private static byte[] ecb(String alg, String key, String plain) throws Exception {
        Cipher c = Cipher.getInstance(alg + "/CBC/NONE");
        c.init(Cipher.ENCRYPT_MODE, new SecretKey(alg, Hex.decode(key), new byte[16]));
        return c.doFinal(Hex.decode(plain));
    }

    @Test
    public void blockCiphersGiveTheStandardsKnownAnswers() throws Exception {
        // RFC 5794 A.1 (ARIA-128) and RFC 4269 B.1 (SEED): one block with a zero IV is the bare cipher.
        assertArrayEquals(Hex.decode("d718fbd6ab644c739da95f3be6451778"), ecb("ARIA", "000102030405060708090a0b0c0d0e0f", "00112233445566778899aabbccddeeff"));
        assertArrayEquals(Hex.decode("5ebac6e0054e166819aff1cc6d346cdb"), ecb("SEED", "00000000000000000000000000000000", "000102030405060708090a0b0c0d0e0f"));
        Cipher none = Cipher.getInstance("SEED/CBC/NONE");
        none.init(Cipher.ENCRYPT_MODE, new SecretKey("SEED", new byte[16], new byte[16]));
        try {
            none.doFinal(new byte[15]);
            fail("NONE padding took a partial block");
        } catch (DSToolkitException expected) {
        }
    }

    @Test
    public void rsaPkcs1AndOaepRoundTrip() throws Exception {
        TestPki ca = new TestPki();
        KeyPair kp = TestPki.keys();
        X509Certificate cert = new X509Certificate(ca.user("RSA User", kp, KeyUsage.keyEncipherment, null).getEncoded());
        PrivateKey key = new PrivateKey("RSA", "2048", kp.getPrivate().getEncoded());
        byte[] data = "sixteen byte key".getBytes();
        for (String alg : new String[]{"RSA", "RSAV20", "RSAV20/SHA256"}) {
            Cipher enc = Cipher.getInstance(alg);
            enc.init(Cipher.ENCRYPT_MODE, cert.getSubjectPublicKeyInfo());
            byte[] ct = enc.doFinal(data);
            Cipher dec = Cipher.getInstance(alg);
            dec.init(Cipher.DECRYPT_MODE, key);
            assertArrayEquals(alg, data, dec.doFinal(ct));
        }
        Cipher oaep = Cipher.getInstance("RSAV20");
        oaep.init(Cipher.ENCRYPT_MODE, cert.getSubjectPublicKeyInfo());
        byte[] ct = oaep.doFinal(data);
        Cipher pkcs1 = Cipher.getInstance("RSA");
        pkcs1.init(Cipher.DECRYPT_MODE, key);
        try {
            pkcs1.doFinal(ct);
            fail("OAEP text opened as PKCS#1 v1.5");
        } catch (DSToolkitException expected) {
        }
    }

    @Test
    public void simplePathCheckRefusesExpiredAndForeignCertificates() throws Exception {
        TestPki ca = new TestPki(), other = new TestPki();
        KeyPair kp = TestPki.keys();
        CertPathValidator v = new CertPathValidator(CertPathValidator.CERT_VERIFY_FULL_PATH);
        v.addCACert(new X509Certificate(ca.caCert.getEncoded()));
        v.validate(new X509Certificate(ca.user("Good", kp, KeyUsage.digitalSignature, null).getEncoded()));
        long now = System.currentTimeMillis();
        byte[] expired = ca.cert("C=KR,O=yessign,CN=Old", kp, new Date(now - 10 * TestPki.DAY), new Date(now - TestPki.DAY),
                KeyUsage.digitalSignature, null, null, false).getEncoded();
        try {
            v.validate(new X509Certificate(expired));
            fail("expired certificate passed");
        } catch (CertificateExpiredException expected) {
        }
        try {
            v.validate(new X509Certificate(other.user("Foreign", kp, KeyUsage.digitalSignature, null).getEncoded()));
            fail("certificate of another CA with the same name passed");
        } catch (DSToolkitException expected) {
            assertEquals(true, expected.getMessage().startsWith("The certificate signature is not valid."));
        }
    }

    @Test
    public void licenceStringsAreRefusedAndKeysNeedTheirPassword() throws Exception {
        String dir = System.getProperty("java.io.tmpdir");
        DSToolkit.init(dir);
        for (String licence : new String[]{"", "LICENSE-0000"}) {
            try {
                DSToolkit.init(dir, licence);
                fail("licence accepted: " + licence);
            } catch (DSToolkitException expected) {
            }
        }
        byte[] enc = new Pkcs5().encrypt(new PrivateKey("RSA", "2048", TestPki.keys().getPrivate().getEncoded()), "right", "SEED");
        assertEquals("2048", new Pkcs5().decrypt(enc, "right").getKeyLen());
        try {
            new Pkcs5().decrypt(enc, "wrong");
            fail("wrong password opened the key");
        } catch (DSToolkitException expected) {
        }
        Mac mac = Mac.getInstance("SHA256HMAC");
        mac.init("k".getBytes());
        byte[] tag = mac.generate("data".getBytes());
        mac.verify("data".getBytes(), tag);
        try {
            mac.verify("date".getBytes(), tag);
            fail("MAC of other data verified");
        } catch (DSToolkitException expected) {
        }
    }
}
