package com.eldelor.wizsign.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import com.eldelor.wizsign.others.WizsignException;
import com.eldelor.wizsign.sdk.ksigncmpmanager.EldeLorManager;

import eldelor.jce.util.JCEUtil;

/**
 * The certificate store of CertManager and EldeLorManager with certificate sets made here:
 * listing, copy to the app store, delete, password change and check, VID, expiry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CertManagerTest {

	private static final String PW1 = "pw-one-1!";
	private static final String PW2 = "pw-two-2!";
	private static final String SSN1 = "8001011234567";

	private String runtimeName;
	private Context ctx;
	private CertFixture ca;
	private File npki;

	@Before
	public void setUp() throws Exception {
		// CertManager reads the stores only on an Android runtime, as the device reports it
		runtimeName = System.getProperty("java.runtime.name");
		System.setProperty("java.runtime.name", "Android Runtime");
		JCEUtil.initProvider();
		ctx = RuntimeEnvironment.getApplication();
		ca = new CertFixture();
		npki = new File(ctx.getDataDir(), "NPKI");
	}

	@After
	public void tearDown() {
		System.setProperty("java.runtime.name", runtimeName);
	}

	private static Map<String, CertificateInfo> byCN(ArrayList<CertificateInfo> list) {
		Map<String, CertificateInfo> m = new HashMap<String, CertificateInfo>();
		for (CertificateInfo ci : list) {
			m.put(ci.subjectCN, ci);
		}
		return m;
	}

	@Test
	public void listsBothCertificateSetsOfTheAppStore() throws Exception {
		CertFixture.CertSet one = ca.issue(new File(npki, "yessign/user/UserOne"), "C=KR,O=yessign,OU=personal,CN=UserOne",
				"1.2.410.200005.1.1.1", PW1, SSN1, 365);
		ca.issue(new File(npki, "CrossCert/user/UserTwo"), "C=KR,O=CrossCert,OU=personal,CN=UserTwo",
				"1.2.410.200004.5.4.1.1", PW2, "9002022345678", 365);

		Map<String, CertificateInfo> m = byCN(CertManager.getInCertificates(ctx));
		assertEquals(2, m.size());
		CertificateInfo ci = m.get("UserOne");
		assertEquals(one.certFile.getAbsolutePath(), ci.certPath);
		assertEquals(one.keyFile.getAbsolutePath(), ci.priPath);
		assertEquals("yessignCA Test", ci.issuerName);
		assertEquals("SHA256WithRSAEncryption", ci.signAlgo);
		assertEquals("1.2.410.200005.1.1.1", ci.policy);
		assertEquals("금융 개인", ci.oidDivision);
		assertEquals("DigitalSignature NonRepudiation ", ci.KeyUsage);
		assertNotNull(ci.AuthorityKeyId);
		assertNotNull(ci.SubjectKeyId);
		assertNotNull(m.get("UserTwo").priPath);
	}

	@Test
	public void fidoStoreListsIssuedCertificate() throws Exception {
		CertFixture.CertSet s = ca.issue(new File(ctx.getDataDir(), "ELDELOR/USER/CN=Fido,O=Eldelor,C=KR"),
				"C=KR,O=Eldelor,CN=Fido", "1.2.410.200005.1.1.5", PW1, SSN1, 365);
		ArrayList<CertificateInfo> list = EldeLorManager.getFidoCertificate(ctx);
		assertEquals(1, list.size());
		assertEquals("Fido", list.get(0).subjectCN);
		assertEquals(s.keyFile.getAbsolutePath(), list.get(0).priPath);
		assertEquals("범용 기업", list.get(0).oidDivision);
	}

	@Test
	public void fidoStoreListsACertificateSavedForAnOlderTarget() throws Exception {
		ctx.getApplicationInfo().targetSdkVersion = 29;
		File ext = new File(EldeLorManager.rootPath); // fixed when the class loads
		ext.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
		CertFixture.CertSet s = ca.issue(new File(ctx.getCacheDir(), "Saved"), "C=KR,O=Eldelor,CN=Saved", "1.2.410.200005.1.1.5", PW1, SSN1, 365);
		assertTrue(new EldeLorManager(ctx).saveSdcard(Base64.getEncoder().encodeToString(Files.readAllBytes(s.certFile.toPath())),
				Base64.getEncoder().encodeToString(Files.readAllBytes(s.keyFile.toPath())), null, null, null, null, ctx));
		assertNotNull(byCN(EldeLorManager.getFidoCertificate(ctx)).get("Saved"));
	}

	@Test
	public void externalCertificateIsListedCopiedWithItsKeyAndRemoved() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File ext = new File(CertManager.rootPath, "NPKI/yessign/user/Ext");
		CertFixture.CertSet s = ca.issue(ext, "C=KR,O=yessign,OU=personal,CN=External", "1.2.410.200005.1.1.1", PW1, SSN1, 365);

		Map<String, CertificateInfo> external = byCN(CertManager.getCertificates(ctx));
		CertificateInfo ci = external.get("External");
		assertNotNull(ci);

		String msg = CertManager.CopyCertForIn(ctx, ci);
		assertEquals("인증서 이동 성공", msg);
		CertificateInfo copied = byCN(CertManager.getInCertificates(ctx)).get("External");
		assertNotNull(copied);
		// the copy carries the key file itself, not an empty buffer of its length
		assertArrayEquals(Files.readAllBytes(s.keyFile.toPath()), Files.readAllBytes(new File(copied.priPath).toPath()));
		assertTrue(CertManager.verifyCertPassword(copied, PW1));

		assertTrue(CertManager.removeCert(copied));
		assertFalse(new File(copied.certPath).exists());
		assertFalse(byCN(CertManager.getInCertificates(ctx)).containsKey("External"));
	}

	@Test
	public void passwordChangeKeepsTheIdentityCheck() throws Exception {
		ca.issue(new File(npki, "yessign/user/UserOne"), "C=KR,O=yessign,OU=personal,CN=UserOne", "1.2.410.200005.1.1.1", PW1, SSN1, 365);
		CertificateInfo ci = CertManager.getInCertificates(ctx).get(0);

		assertTrue(CertManager.doVerifyVID(ci, PW1, SSN1));
		expectError(CertManager._ERR_doVerifyVID_INCORRECT_SSN, () -> CertManager.doVerifyVID(ci, PW1, "8001011234568"));
		expectError(CertManager._ERR_doVerifyVID_INCORRECT_PASSWORD, () -> CertManager.doVerifyVID(ci, "wrong", SSN1));

		expectError(CertManager._ERR_changeCertPassword_INCORRECT_PASSWORD, () -> CertManager.changeCertPassword(ci, "wrong", "new-pw"));
		assertTrue(CertManager.changeCertPassword(ci, PW1, "new-pw"));
		expectError(CertManager._ERR_verifyCertPassword_INCORRECT_PASSWORD, () -> CertManager.verifyCertPassword(ci, PW1));
		assertTrue(CertManager.verifyCertPassword(ci, "new-pw"));
		// the re-encrypted key keeps the VID random
		assertTrue(CertManager.doVerifyVID(ci, "new-pw", SSN1));
	}

	@Test
	public void expiryCheckHasThreeBands() {
		long day = 86400000L;
		assertEquals(0, CertManager.checkCertValidDate(new Date(System.currentTimeMillis() + 60 * day)));
		assertEquals(1, CertManager.checkCertValidDate(new Date(System.currentTimeMillis() + 10 * day)));
		assertEquals(-1, CertManager.checkCertValidDate(new Date(System.currentTimeMillis() - 2 * day)));
	}

	interface Call {
		Object run() throws Exception;
	}

	static void expectError(String code, Call c) throws Exception {
		try {
			c.run();
			fail("expected " + code);
		} catch (WizsignException e) {
			assertEquals(code, e.getMessage());
		}
	}
}
