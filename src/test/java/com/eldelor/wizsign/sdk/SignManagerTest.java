package com.eldelor.wizsign.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.PrivateKey;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.DEROctetString;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import eldelor.jce.provider.pkcs.PKCS7;
import eldelor.jce.util.Base64;
import eldelor.jce.util.JCEUtil;
import stubs.certsrv.CertDownloadServer;

/**
 * Signing and enveloping of SignManager with a certificate set made here; the envelope's
 * recipient certificate comes from the stub download server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignManagerTest {

	private static final String PW = "sign-pw-1!";

	private Context ctx;
	private CertFixture.CertSet set;
	private CertificateInfo info;
	private CertDownloadServer server;

	@Before
	public void setUp() throws Exception {
		JCEUtil.initProvider();
		ctx = RuntimeEnvironment.getApplication();
		CertFixture ca = new CertFixture();
		File dir = new File(ctx.getFilesDir(), "certs");
		set = ca.issue(dir, "C=KR,O=yessign,OU=personal,CN=Signer", "1.2.410.200005.1.1.1", PW, "8001011234567", 365);
		info = new CertificateInfo();
		info.certPath = set.certFile.getAbsolutePath();
		info.priPath = set.keyFile.getAbsolutePath();
		info.subjectDN = CertManager.loadCertificate(info.certPath).getSubjectDN().getName();
		info.signAlgo = CertManager.loadCertificate(info.certPath).getSigAlgName();
		server = new CertDownloadServer(dir);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void signatureWithTheRightPasswordVerifies() throws Exception {
		String signed = SignManager.doSignature(ctx, info, PW, "pay 100", false);
		byte[] content = PKCS7.verifyPKCS7(new ByteArrayInputStream(Base64.decode(signed)), info.subjectDN, null);
		assertEquals("pay 100", new String(content, "UTF-8"));
		assertTrue(SignManager.doSignAndVerify(ctx, info, PW, false));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		CertManagerTest.expectError(SignManager._ERR_doSignature_INCORRECT_PASSWORD,
				() -> SignManager.doSignature(ctx, info, "not-the-pw", "pay 100", false));
		CertManagerTest.expectError(SignManager._ERR_doSignAndVerify_SIGN_FAIL,
				() -> SignManager.doSignAndVerify(ctx, info, "not-the-pw", false));
	}

	@Test
	public void alteredContentOrOtherSignerFailsVerification() throws Exception {
		byte[] der = Base64.decode(SignManager.doSignature(ctx, info, PW, "pay 100", false));
		ContentInfo ci = ContentInfo.getInstance(new ASN1InputStream(der).readObject());
		SignedData sd = SignedData.getInstance(ci.getContent());
		SignedData altered = new SignedData(sd.getDigestAlgorithms(),
				new ContentInfo(sd.getEncapContentInfo().getContentType(), new DEROctetString("pay 900".getBytes("UTF-8"))),
				sd.getCertificates(), sd.getCRLs(), sd.getSignerInfos());
		byte[] alteredDer = new ContentInfo(ci.getContentType(), altered).getEncoded();
		try {
			PKCS7.verifyPKCS7(new ByteArrayInputStream(alteredDer), info.subjectDN, null);
			fail("altered content verified");
		} catch (Exception expected) {
			assertEquals("message digest mismatch", expected.getMessage());
		}
		try {
			PKCS7.verifyPKCS7(new ByteArrayInputStream(der), "C=KR,O=yessign,OU=personal,CN=Someone", null);
			fail("verified for another signer");
		} catch (Exception expected) {
			assertTrue(expected.getMessage().startsWith("signer is not"));
		}
	}

	@Test
	public void envelopeOpensWithTheRecipientKey() throws Exception {
		String url = server.url("signCert.der");
		assertEquals("secret text", open(SignManager.doEnvelopeData(url, "secret text", false)));
		assertEquals("secret two", open(SignManager.NewdoEnvelopeData(url, "secret two", false)));
	}

	@Test
	public void envelopeOpensWhenTheCertificateComesChunked() throws Exception {
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0); // no Content-Length: chunked body
			ex.getResponseBody().write(Files.readAllBytes(set.certFile.toPath()));
			ex.close();
		});
		chunked.start();
		try {
			String url = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/signCert.der";
			assertEquals("secret text", open(SignManager.NewdoEnvelopeData(url, "secret text", false)));
		} finally {
			chunked.stop(0);
		}
	}

	@Test
	public void envelopeWithoutCertificateFails() throws Exception {
		CertManagerTest.expectError(SignManager._ERR_doEnvelopeData_CERT_DOWNLOAD_FAIL,
				() -> SignManager.NewdoEnvelopeData(server.url("none.der"), "secret", false));
		CertManagerTest.expectError(SignManager._ERR_doEnvelopeData_CERT_DOWNLOAD_FAIL,
				() -> SignManager.NewdoEnvelopeData("file:///nothing", "secret", false));
	}

	// the recipient's side: RSA-unwrap the SEED key, then SEED-CBC decrypt
	private String open(String b64) throws Exception {
		ContentInfo ci = ContentInfo.getInstance(new ASN1InputStream(Base64.decode(b64)).readObject());
		EnvelopedData ed = EnvelopedData.getInstance(ci.getContent());
		KeyTransRecipientInfo ktri = KeyTransRecipientInfo.getInstance(RecipientInfo.getInstance(ed.getRecipientInfos().getObjectAt(0)).getInfo());
		IssuerAndSerialNumber isn = IssuerAndSerialNumber.getInstance(ktri.getRecipientIdentifier().getId());
		assertEquals(set.cert.getSerialNumber(), isn.getSerialNumber().getValue());

		PrivateKey key = set.keys.getPrivate();
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, key);
		byte[] seedKey = rsa.doFinal(ktri.getEncryptedKey().getOctets());

		EncryptedContentInfo eci = ed.getEncryptedContentInfo();
		assertEquals("1.2.410.200004.1.4", eci.getContentEncryptionAlgorithm().getObjectId().getId());
		byte[] iv = ASN1OctetString.getInstance(eci.getContentEncryptionAlgorithm().getParameters()).getOctets();
		Cipher seed = Cipher.getInstance("SEED/CBC/PKCS5Padding", "Eldelor");
		seed.init(Cipher.DECRYPT_MODE, new SecretKeySpec(seedKey, "SEED"), new IvParameterSpec(iv));
		return new String(seed.doFinal(eci.getEncryptedContent().getOctets()), "UTF-8");
	}
}
