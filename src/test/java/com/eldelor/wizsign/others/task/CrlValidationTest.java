package com.eldelor.wizsign.others.task;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.eldelor.wizsign.others.crl.WizsignValidateCert;
import com.eldelor.wizsign.others.smartchannel.client.WSTCPClient;
import com.eldelor.wizsign.sdk.CertManager;
import com.eldelor.wizsign.sdk.CertificateInfo;
import com.qualenex.onedaycar.R;

import eldelor.jce.util.JCEUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.e2e.E2EStubServers;
import stubs.e2e.StubCA;

/** Certificate status against the CA's CRL in the stub LDAP directory. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrlValidationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private E2EStubServers servers;
	private X509Certificate good, revoked;

	@Before
	public void setUp() throws Exception {
		JCEUtil.initProvider();
		servers = E2EStubServers.start();
		java.security.KeyPair kp = StubCA.newKeyPair();
		good = servers.ca.issue("cn=good user,ou=personal,o=Stub,c=KR", kp.getPublic(), E2EStubServers.USER_POLICY);
		revoked = servers.ca.issue("cn=revoked user,ou=personal,o=Stub,c=KR", kp.getPublic(), E2EStubServers.USER_POLICY);
		servers.revoke(revoked);
	}

	@After
	public void tearDown() throws Exception {
		servers.stop();
	}

	private CertificateInfo info(X509Certificate cert) throws Exception {
		File f = tmp.newFile();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(cert.getEncoded());
		}
		CertificateInfo info = new CertificateInfo();
		info.certPath = f.getAbsolutePath();
		info.version = cert.getVersion();
		info.subjectDN = cert.getSubjectDN().getName();
		info.notBefore = cert.getNotBefore();
		info.notAfter = cert.getNotAfter();
		return info;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void goodCertificatePassesAndRevokedOneFails() throws Exception {
		StringBuffer sb = new StringBuffer();
		assertTrue(CertManager.doValidateCert(info(good), sb));
		assertEquals("유효한 인증서 입니다.", sb.toString());
		assertFalse(CertManager.doValidateCert(info(revoked), new StringBuffer()));
	}

	@Test
	public void detailScreenShowsTheStatus() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.wizsign_cert_detail);

		assertTrue(new CrlTaskRx(new StringBuffer(), activity, info(good)).crlTask());
		assertEquals("인증서 상태\n", text(activity, R.id.str_cert_state));
		assertEquals("  인증서 상태 검증 성공\n", text(activity, R.id.text_cert_state));
		assertEquals("  " + good.getSubjectDN().getName() + "\n", text(activity, R.id.text_cert_subject));

		CrlTaskWizSign2 task = new CrlTaskWizSign2(new StringBuffer(), activity, true);
		task.execute(info(revoked));
		assertFalse(task.get());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("  인증서 상태 검증 실패\n", text(activity, R.id.text_cert_state));
		assertEquals("CRL 배포 지점\n", text(activity, R.id.str_cert_distributionPoint));
	}

	@Test
	public void certificateOutsideThePoliciesFailsOnlyWhenPolicyIsExplicit() throws Exception {
		X509Certificate other = servers.ca.issue("cn=other policy,o=Stub,c=KR", StubCA.newKeyPair().getPublic(), "1.2.410.100001.9.9");
		WizsignValidateCert v = new WizsignValidateCert();
		v.setValidateOption_wizsign(true, 0);
		v.setInitialPolicy_wizsign("1.2.410.100001.5.3.1.3|1.2.410.100001.2.2.1", true);
		assertFalse(v.validateCertificateFromLDAP_wizsign(new Certificate[] { other }, 4));
		v.setInitialPolicy_wizsign("1.2.410.100001.5.3.1.3|1.2.410.100001.2.2.1", false);
		assertTrue(v.validateCertificateFromLDAP_wizsign(new Certificate[] { other }, 4));
		// no CA certificate may be fetched: the chain cannot reach the root
		assertFalse(v.validateCertificateFromLDAP_wizsign(new Certificate[] { other }, 0));
	}

	@Test
	public void onlyARootThatTheSetDirectoryHoldsIsTrusted() throws Exception {
		WizsignValidateCert v = new WizsignValidateCert();
		v.setValidateOption_wizsign(true, 0);
		// a self-signed certificate under the CA's name, with a key of its own
		X509Certificate selfSigned = new StubCA(servers.ca.dn, "127.0.0.1:1").cert;
		assertFalse(v.validateCertificateFromLDAP_wizsign(new Certificate[] { selfSigned }, 4));
		assertTrue(v.validateCertificateFromLDAP_wizsign(new Certificate[] { good }, 4));
		String host = System.clearProperty(WizsignValidateCert.PROP_LDAP_HOST);
		try {
			v.validateCertificateFromLDAP_wizsign(new Certificate[] { good }, 4);
			fail("validated against the directory that the certificate names");
		} catch (Exception expected) {
			// no directory is set
		} finally {
			System.setProperty(WizsignValidateCert.PROP_LDAP_HOST, host);
		}
	}

	@Test
	public void asyncTaskPathOpensTheSessionAfterTheCrlCheck() throws Exception {
		SecureChannelTask start = new SecureChannelTask(true, new WSTCPClient(), servers.e2e.url("/e2e/init"),
				servers.e2e.url("/e2e/sc"), E2EStubServers.DEFAULT_SERVER_DN);
		HashMap<String, String> r = start.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "start".getBytes()).get();
		assertEquals(null, r.get("Error"));
		assertEquals("true", r.get("Data"));

		servers.revoke(servers.serverCert);
		r = new SecureChannelTask(true, new WSTCPClient(), servers.e2e.url("/e2e/init"), servers.e2e.url("/e2e/sc"),
				E2EStubServers.DEFAULT_SERVER_DN).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "start".getBytes()).get();
		assertTrue(r.get("Error"), r.get("Error").contains("_ERR_makeKeyExchange_CERT_VALIDATE_FAIL"));
	}
}
