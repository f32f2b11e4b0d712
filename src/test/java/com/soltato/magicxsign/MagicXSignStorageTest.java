package com.soltato.magicxsign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltato.TestPki;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** Certificate storage on disk and in the database, password change, and the VID check. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class MagicXSignStorageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MagicXSign loaded(int flags) throws Exception {
        MagicXSign xs = new MagicXSign();
        xs.Init(RuntimeEnvironment.getApplication(), 0);
        xs.MEDIA_Load(0, 0, 0, flags, tmp.getRoot().getPath());
        return xs;
    }

    @Test
    public void diskKeepsSignAndKeyAgreementPairsAndChangesThePassword() throws Exception {
        TestPki ca = new TestPki();
        KeyPair signKeys = TestPki.keys(), kmKeys = TestPki.keys();
        byte[] sign = ca.user("Lee", signKeys, KeyUsage.digitalSignature, null).getEncoded();
        byte[] km = ca.user("Lee", kmKeys, KeyUsage.keyAgreement, null).getEncoded();
        MagicXSign xs = loaded(2);
        assertTrue(xs.MEDIA_WriteCertAndPriKey(sign, TestPki.encryptedKey(signKeys, "old", null), 2));
        assertTrue("keyAgreement-only certificate", xs.MEDIA_WriteCertAndPriKey(km, TestPki.encryptedKey(kmKeys, "old", null), 2));
        File dir = new File(tmp.getRoot(), "NPKI/yessign/USER/cn=Lee,ou=personal,o=yessign,c=KR");
        assertArrayEquals(km, Files.readAllBytes(new File(dir, "kmCert.der").toPath()));
        assertEquals(1, xs.MEDIA_GetCertCount());
        assertArrayEquals(km, xs.MEDIA_ReadCert(0, 2, null));

        assertTrue(xs.MEDIA_ChangePassword(0, "old", "new"));
        assertNull(xs.CMS_SignData(1, 0, "old", "x".getBytes()));
        assertNotNull(xs.CMS_SignData(1, 0, "new", "x".getBytes()));
        assertNotNull(xs.PRIKEY_Decrypt(xs.MEDIA_ReadPriKey(0, 2), "new"));

        assertTrue(xs.MEDIA_DeleteCertificate(0));
        assertFalse(dir.exists());
        assertEquals(0, xs.MEDIA_GetCertCount());
    }

    @Test
    public void aSigningOnlySlotChangesItsPassword() throws Exception {
        TestPki ca = new TestPki();
        KeyPair kp = TestPki.keys();
        byte[] cert = ca.user("Kang", kp, KeyUsage.digitalSignature, null).getEncoded();
        MagicXSign xs = loaded(2);
        assertTrue(xs.MEDIA_WriteCertAndPriKey(cert, TestPki.encryptedKey(kp, "old", null), 2));
        assertTrue(xs.MEDIA_ChangePassword(0, "old", "new"));
        assertNotNull(xs.CMS_SignData(1, 0, "new", "x".getBytes()));
    }

    @Test
    public void anAfternoonExpiryShowsTheHourOfTheDay() throws Exception {
        TestPki ca = new TestPki();
        KeyPair kp = TestPki.keys();
        Date notAfter = new GregorianCalendar(2030, Calendar.MARCH, 4, 15, 6, 7).getTime();
        byte[] cert = ca.cert("C=KR,O=yessign,CN=Yoon", kp, new Date(), notAfter,
                KeyUsage.digitalSignature, null, null, false).getEncoded();
        assertEquals("2030-03-04 15:06:07", new MagicXSign().CERT_GetAttribute(cert, 5, true));
    }

    @Test
    public void updateFileWritesTheFileOfItsType() throws Exception {
        TestPki ca = new TestPki();
        KeyPair kp = TestPki.keys();
        byte[] cert = ca.user("Park", kp, KeyUsage.nonRepudiation, null).getEncoded();
        byte[] key = TestPki.encryptedKey(kp, "pw", null);
        MagicXSign xs = loaded(2);
        assertTrue(xs.MEDIA_WriteCertAndPriKey(cert, key, 2));
        DiskStorage ds = xs.diskStorage;
        ds.readCert(0, 1);
        File dir = new File(tmp.getRoot(), "NPKI/yessign/USER/cn=Park,ou=personal,o=yessign,c=KR");
        CertFileManager files = new CertFileManager(ds, 0, dir.getPath(), "signCert.der");
        assertTrue(files.updateFile(1, 4, new byte[]{1, 2, 3}));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "signCert.der").toPath()));
        assertArrayEquals(key, Files.readAllBytes(new File(dir, "signPri.key").toPath()));
    }

    @Test
    public void databaseStoresReadsAndDeletes() throws Exception {
        TestPki ca = new TestPki();
        KeyPair kp = TestPki.keys();
        byte[] cert = ca.user("Choi", kp, KeyUsage.digitalSignature, null).getEncoded();
        MagicXSign xs = loaded(1);
        assertTrue(xs.MEDIA_WriteCertAndPriKey(cert, TestPki.encryptedKey(kp, "pw", null), 1));
        assertEquals(1, xs.MEDIA_GetCertCount());
        byte[] signed = xs.CMS_SignData(1, 0, "pw", "db".getBytes());
        assertArrayEquals("db".getBytes(), xs.CMS_VerifyData(1, signed));
        assertTrue(xs.MEDIA_DeleteCertificate(0));
        assertEquals(0, xs.MEDIA_GetCertCount());
        xs.Finish();
    }

    @Test
    public void vidMatchesOnlyTheOwnersIdentificationNumber() throws Exception {
        TestPki ca = new TestPki();
        KeyPair kp = TestPki.keys();
        byte[] r = new byte[20];
        new java.util.Random(7).nextBytes(r);
        long now = System.currentTimeMillis();
        byte[] cert = ca.cert("C=KR,O=yessign,CN=Jung", kp, new Date(now - TestPki.DAY), new Date(now + TestPki.DAY),
                KeyUsage.digitalSignature, null, TestPki.identifyData("Jung", "8001011234567", r), false).getEncoded();
        byte[] key = TestPki.encryptedKey(kp, "pw", r);
        MagicXSign xs = loaded(2);
        assertArrayEquals(r, xs.VID_GetRandom(key, "pw"));
        assertEquals("Jung", xs.CERT_GetAttribute(cert, 17, true));
        assertTrue(xs.VID_Verify(cert, key, "pw", "8001011234567"));
        assertFalse(xs.VID_Verify(cert, key, "pw", "8001011234568"));
    }
}
