package com.eldelor.wizsign.sdk.ksigncmpmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import eldelor.jce.provider.pkcs.PKCS5;
import eldelor.jce.util.JCEUtil;
import stubs.ca.StubCmpCa;

/**
 * Issue, renew and revoke through EldeLorCMP against the stub CMP CA on loopback, in the
 * AsyncTask and the Rx variants. Also the README example:
 * mvn -o -q test -Dtest=EldeLorCMPTest
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EldeLorCMPTest {

	private static final String SUBJECT = "CN=user01,OU=RA,O=Eldelor,C=KR";
	private static final String PASSWORD = "pw-1234!";

	private StubCmpCa ca;
	private Context ctx;
	private String host;
	private String port;

	@Before
	public void startCa() throws Exception {
		JCEUtil.initProvider(); // as Appl does at start
		EldeLorCMP.pw = PASSWORD;
		ctx = RuntimeEnvironment.getApplication();
		ca = new StubCmpCa();
		ca.start();
		host = ca.getHost();
		port = String.valueOf(ca.getPort());
	}

	@After
	public void stopCa() throws Exception {
		ca.stop();
	}

	@Test(timeout = 120000)
	public void asyncTaskIssuesRenewsAndRevokes() throws Exception {
		ca.register("ref-a", "auth-a", SUBJECT);
		JSONObject issued = new JSONObject(EldeLorCMP.IssueCert("ref-a", "auth-a", host, port, ctx));
		assertTrue(issued.toString(), issued.getBoolean("status"));
		File dir = certDir();
		BigInteger first = checkSaved(dir);

		JSONObject renewed = new JSONObject(EldeLorCMP.ReNewCert(host, port, path(dir, "signCert.der"),
				path(dir, "signPri.key"), path(dir, "kmCert.der"), path(dir, "kmPri.key"), ctx));
		assertTrue(renewed.toString(), renewed.getBoolean("status"));
		BigInteger second = checkSaved(dir);
		assertNotEquals(first, second);

		File kept = new File(ctx.getCacheDir(), "kept");
		kept.mkdirs();
		for (File f : dir.listFiles()) {
			Files.copy(f.toPath(), new File(kept, f.getName()).toPath());
		}
		JSONObject revoked = new JSONObject(EldeLorCMP.RevokeCert(host, port, path(dir, "signCert.der"),
				path(dir, "signPri.key"), path(dir, "kmCert.der"), path(dir, "kmPri.key"), ctx));
		assertTrue(revoked.toString(), revoked.getBoolean("status"));
		assertFalse(dir.exists());
		assertEquals(StubCmpCa.State.REVOKED, ca.getIssued(second).state);

		// a revoked certificate can't be renewed: the CA refuses the KUR and the client says so
		JSONObject again = new JSONObject(EldeLorCMP.ReNewCert(host, port, path(kept, "signCert.der"),
				path(kept, "signPri.key"), path(kept, "kmCert.der"), path(kept, "kmPri.key"), ctx));
		assertFalse(again.getBoolean("status"));
		assertEquals("old certificate unknown or not active", EldeLorCMP.cmp.statusString());
	}

	@Test(timeout = 120000)
	public void rxIssuesRenewsAndRevokes() throws Exception {
		ca.register("ref-b", "auth-b", SUBJECT);
		JSONObject issued = new JSONObject(EldeLorCMP.IssueCertRx("ref-b", "auth-b", host, port, ctx));
		assertTrue(issued.toString(), issued.getBoolean("status"));
		File dir = certDir();
		BigInteger first = checkSaved(dir);

		JSONObject renewed = new JSONObject(EldeLorCMP.ReNewCertRx(host, port, path(dir, "signCert.der"),
				path(dir, "signPri.key"), path(dir, "kmCert.der"), path(dir, "kmPri.key"), ctx));
		assertTrue(renewed.toString(), renewed.getBoolean("Status"));
		BigInteger second = checkSaved(dir);
		assertNotEquals(first, second);

		JSONObject revoked = new JSONObject(EldeLorCMP.RevokeCertRx(host, port, path(dir, "signCert.der"),
				path(dir, "signPri.key"), path(dir, "kmCert.der"), path(dir, "kmPri.key"), ctx));
		assertTrue(revoked.toString(), revoked.getBoolean("Status"));
		assertFalse(dir.exists());
		assertEquals(StubCmpCa.State.REVOKED, ca.getIssued(second).state);
	}

	@Test(timeout = 120000)
	public void wrongAuthorisationCodeIsRefused() throws Exception {
		ca.register("ref-c", "auth-c", SUBJECT);
		JSONObject async = new JSONObject(EldeLorCMP.IssueCert("ref-c", "not-the-code", host, port, ctx));
		assertFalse(async.getBoolean("status"));
		assertEquals("authorization code mismatch", EldeLorCMP.cmp.statusString());

		JSONObject rx = new JSONObject(EldeLorCMP.IssueCertRx("ref-c", "not-the-code", host, port, ctx));
		assertFalse(rx.getBoolean("Status"));
		assertFalse(rx.getBoolean("status"));
		File user = new File(ctx.getDataDir(), "ELDELOR/USER");
		assertTrue(!user.exists() || user.list().length == 0);
	}

	/** The one subject folder EldeLorManager saved under ELDELOR/USER. */
	private File certDir() {
		File[] dirs = new File(ctx.getDataDir(), "ELDELOR/USER").listFiles();
		assertNotNull(dirs);
		assertEquals(1, dirs.length);
		return dirs[0];
	}

	private static String path(File dir, String name) {
		return new File(dir, name).getAbsolutePath();
	}

	/**
	 * Both certificates load, both keys decrypt with the password and match their certificates,
	 * and the CA holds the sign certificate as active. Returns its serial.
	 */
	private BigInteger checkSaved(File dir) throws Exception {
		X509Certificate sign = load(new File(dir, "signCert.der"));
		X509Certificate km = load(new File(dir, "kmCert.der"));
		assertMatches(sign, new File(dir, "signPri.key"));
		assertMatches(km, new File(dir, "kmPri.key"));
		assertEquals(ca.getCaCertificate().getSubjectX500Principal(), sign.getIssuerX500Principal());
		sign.verify(ca.getCaCertificate().getPublicKey());
		assertEquals(StubCmpCa.State.ACTIVE, ca.getIssued(sign.getSerialNumber()).state);
		return sign.getSerialNumber();
	}

	private static X509Certificate load(File f) throws Exception {
		InputStream in = new FileInputStream(f);
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509", "Eldelor").generateCertificate(in);
		} finally {
			in.close();
		}
	}

	private static void assertMatches(X509Certificate cert, File keyFile) throws Exception {
		InputStream in = new FileInputStream(keyFile);
		PrivateKey key;
		try {
			key = PKCS5.PKCS5DecodeForPrivateKey(in, PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(key);
		s.update(keyFile.getName().getBytes());
		byte[] sig = s.sign();
		s.initVerify(cert.getPublicKey());
		s.update(keyFile.getName().getBytes());
		assertTrue(keyFile.getName(), s.verify(sig));
	}
}
