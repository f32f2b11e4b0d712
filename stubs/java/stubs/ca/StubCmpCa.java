package stubs.ca;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREnumerated;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cmp.CMPCertificate;
import org.bouncycastle.asn1.cmp.CMPObjectIdentifiers;
import org.bouncycastle.asn1.cmp.CertOrEncCert;
import org.bouncycastle.asn1.cmp.CertRepMessage;
import org.bouncycastle.asn1.cmp.CertResponse;
import org.bouncycastle.asn1.cmp.CertifiedKeyPair;
import org.bouncycastle.asn1.cmp.ErrorMsgContent;
import org.bouncycastle.asn1.cmp.GenRepContent;
import org.bouncycastle.asn1.cmp.InfoTypeAndValue;
import org.bouncycastle.asn1.cmp.PKIBody;
import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.cmp.PKIHeader;
import org.bouncycastle.asn1.cmp.PKIHeaderBuilder;
import org.bouncycastle.asn1.cmp.PKIMessage;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cmp.ProtectedPart;
import org.bouncycastle.asn1.cmp.RevDetails;
import org.bouncycastle.asn1.cmp.RevRepContentBuilder;
import org.bouncycastle.asn1.cmp.RevReqContent;
import org.bouncycastle.asn1.crmf.AttributeTypeAndValue;
import org.bouncycastle.asn1.crmf.CertId;
import org.bouncycastle.asn1.crmf.CertReqMessages;
import org.bouncycastle.asn1.crmf.CertReqMsg;
import org.bouncycastle.asn1.crmf.EncryptedValue;
import org.bouncycastle.asn1.crmf.POPOSigningKey;
import org.bouncycastle.asn1.crmf.ProofOfPossession;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;

/**
 * Stand-in for the certificate authority's CMP server that com.eldelor.cmp.CMP talks to, on
 * Bouncy Castle. It listens on loopback only, on the port of the system property
 * "eldelor.cmp.port" (0 or unset: an ephemeral port), and speaks the client's TCP framing: a
 * 4-byte big-endian length (DER + 1), a type byte, then the PKIMessage.
 *
 * GENM is answered with the CA policy (free text) and the CA certificate; IR must carry the DES
 * CBC-MAC keyed from the authorisation code registered for its reference number; KUR, CONF after
 * KUP and RR must be signed with the subject's current signing key. For each accepted request
 * pair (sign, km) it issues two certificates for the public keys sent; the km certificate goes
 * back encrypted (DES/OFB to a fresh key, the key RSA-encrypted to the km public key). Issued
 * certificates become active on CONF; RR revokes them.
 */
public class StubCmpCa {

	public static final String PORT_PROPERTY = "eldelor.cmp.port";

	/** Certificate policy written into issued certificates (one the app's CRL check accepts). */
	public static final String POLICY_OID = "1.2.410.100001.5.3.1.3";

	private static final byte[] MAC_SALT = "aaaaabbbbb".getBytes();
	private static final byte[] KM_IV = "01234567".getBytes();

	public enum State { PENDING, ACTIVE, REVOKED }

	/** One certificate this CA signed. */
	public static final class Issued {
		public final X509Certificate cert;
		public final String refNum;
		public volatile State state = State.PENDING;
		public volatile int revocationReason = -1;

		Issued(X509Certificate cert, String refNum) {
			this.cert = cert;
			this.refNum = refNum;
		}
	}

	private static final class Registration {
		final String authCode;
		final X500Principal subject;
		boolean used;

		Registration(String authCode, String subjectDN) {
			this.authCode = authCode;
			this.subject = new X500Principal(subjectDN);
		}
	}

	/** What one connection has been granted and must confirm. */
	private static final class Session {
		String refNum;
		String confMacKey;
		PublicKey confSigner;
		final List<BigInteger> pending = new ArrayList<BigInteger>();
	}

	private final int keySize;
	private final SecureRandom random = new SecureRandom();
	private final KeyPair caKeys;
	private final X509Certificate caCert;
	private final Map<String, Registration> registrations = new HashMap<String, Registration>();
	private final Map<BigInteger, Issued> issued = new HashMap<BigInteger, Issued>();
	private final List<String> errors = new ArrayList<String>();
	private ServerSocket server;

	public StubCmpCa() throws GeneralSecurityException {
		this(2048);
	}

	/** keySize is the key length the CA policy asks the client for (1024 or 2048). */
	public StubCmpCa(int keySize) throws GeneralSecurityException {
		this.keySize = keySize;
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		caKeys = kpg.generateKeyPair();
		X500Principal name = new X500Principal("CN=Eldelor Stub CA,O=Eldelor,C=KR");
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(BigInteger.ONE);
		gen.setIssuerDN(name);
		gen.setSubjectDN(name);
		gen.setNotBefore(new Date(System.currentTimeMillis() - 3600000L));
		gen.setNotAfter(new Date(System.currentTimeMillis() + 10L * 365 * 86400000L));
		gen.setPublicKey(caKeys.getPublic());
		gen.setSignatureAlgorithm("SHA256withRSA");
		gen.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
		gen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
		gen.addExtension(X509Extensions.SubjectKeyIdentifier, false, new SubjectKeyIdentifierStructure(caKeys.getPublic()));
		caCert = toJdk(gen.generate(caKeys.getPrivate()));
	}

	/**
	 * Registers a reference number with its authorisation code and the subject it issues to (an
	 * RFC 2253 name such as "CN=user01,OU=RA,O=Eldelor,C=KR").
	 */
	public synchronized void register(String refNum, String authCode, String subjectDN) {
		registrations.put(refNum, new Registration(authCode, subjectDN));
	}

	public X509Certificate getCaCertificate() {
		return caCert;
	}

	public synchronized Issued getIssued(BigInteger serial) {
		return issued.get(serial);
	}

	/**
	 * The certificate if it is active. The client sends CONF without waiting for an answer and may
	 * open its next connection at once, so a pending certificate is given a few seconds to be
	 * confirmed on its own connection.
	 */
	private synchronized Issued active(BigInteger serial) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		Issued i = issued.get(serial);
		while (i != null && i.state == State.PENDING && System.currentTimeMillis() < end) {
			wait(Math.max(1, end - System.currentTimeMillis()));
		}
		return i != null && i.state == State.ACTIVE ? i : null;
	}

	/** Rejections and failed checks, in the order they happened. */
	public synchronized List<String> getErrors() {
		return new ArrayList<String>(errors);
	}

	/** Starts listening on loopback; returns the port. */
	public int start() throws IOException {
		server = new ServerSocket(Integer.getInteger(PORT_PROPERTY, 0), 10, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						Thread t = new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}, "stub-cmp-ca-conn");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "stub-cmp-ca");
		acceptor.setDaemon(true);
		acceptor.start();
		return server.getLocalPort();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public String getHost() {
		return server.getInetAddress().getHostAddress();
	}

	public void stop() throws IOException {
		if (server != null) {
			server.close();
		}
	}

	private void serve(Socket s) {
		Session session = new Session();
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				int len;
				try {
					len = in.readInt();
				} catch (EOFException e) {
					break;
				}
				in.readByte(); // pkitype: the client always sends 0 (pkiMsg)
				byte[] der = new byte[len - 1];
				in.readFully(der);
				PKIMessage reply = handle(PKIMessage.getInstance(der), session);
				if (reply != null) {
					byte[] body = reply.getDEREncoded();
					byte[] frame = new byte[body.length + 5];
					int l = body.length + 1;
					frame[0] = (byte) (l >>> 24);
					frame[1] = (byte) (l >>> 16);
					frame[2] = (byte) (l >>> 8);
					frame[3] = (byte) l;
					frame[4] = 0;
					System.arraycopy(body, 0, frame, 5, body.length);
					out.write(frame);
					out.flush();
				}
			}
		} catch (Exception e) {
			error("connection: " + e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	private PKIMessage handle(PKIMessage req, Session session) throws Exception {
		PKIHeader h = req.getHeader();
		PKIBody b = req.getBody();
		switch (b.getType()) {
		case PKIBody.TYPE_GEN_MSG:
			return genp(h);
		case PKIBody.TYPE_INIT_REQ:
			return initRep(req, session);
		case PKIBody.TYPE_KEY_UPDATE_REQ:
			return keyUpdateRep(req, session);
		case PKIBody.TYPE_CONFIRM:
			confirm(req, session);
			return null;
		case PKIBody.TYPE_REVOCATION_REQ:
			return revocationRep(req);
		default:
			return error(h, PKIFailureInfo.badRequest, "unsupported message type " + b.getType());
		}
	}

	private PKIMessage genp(PKIHeader req) throws Exception {
		PKIHeaderBuilder hb = replyHeader(req);
		hb.setFreeText(new PKIFreeText(new String[] { "algorithm=RSA$key_size=" + keySize
				+ "$km_key_gen=user$km_key_backup=no$protect_algorithm=DES-CBC-MAC$user_notice=Eldelor stub CA" }));
		InfoTypeAndValue itav = new InfoTypeAndValue(CMPObjectIdentifiers.it_caProtEncCert, cmpCert(caCert));
		return new PKIMessage(hb.build(), new PKIBody(PKIBody.TYPE_GEN_REP, new GenRepContent(itav)));
	}

	private PKIMessage initRep(PKIMessage req, Session session) throws Exception {
		PKIHeader h = req.getHeader();
		if (h.getSenderKID() == null) {
			return error(h, PKIFailureInfo.badRequest, "no sender KID");
		}
		String kid = new String(h.getSenderKID().getOctets());
		String refNum = kid.indexOf('$') >= 0 ? kid.substring(0, kid.indexOf('$')) : kid;
		Registration reg;
		synchronized (this) {
			reg = registrations.get(refNum);
		}
		if (reg == null) {
			return error(h, PKIFailureInfo.badRequest, "unknown reference number");
		}
		if (reg.used) {
			return error(h, PKIFailureInfo.badRequest, "reference number already used");
		}
		if (req.getProtection() == null
				|| !Arrays.equals(mac(req.getHeader(), req.getBody(), reg.authCode), req.getProtection().getBytes())) {
			return error(h, PKIFailureInfo.badMessageCheck, "authorization code mismatch");
		}
		PKIMessage rep = certRep(req, PKIBody.TYPE_INIT_REP, reg.subject, refNum, session);
		if (rep.getBody().getType() != PKIBody.TYPE_ERROR) {
			session.refNum = refNum;
		}
		return rep;
	}

	private PKIMessage keyUpdateRep(PKIMessage req, Session session) throws Exception {
		PKIHeader h = req.getHeader();
		CertReqMsg[] msgs = CertReqMessages.getInstance(req.getBody().getContent()).toCertReqMsgArray();
		CertId oldId = null;
		if (msgs.length > 0 && msgs[0].getCertReq().getControls() != null) {
			AttributeTypeAndValue[] ctrls = msgs[0].getCertReq().getControls().toAttributeTypeAndValueArray();
			for (int i = 0; i < ctrls.length; i++) {
				if (ctrls[i].getType().equals(CMPObjectIdentifiers.regCtrl_oldCertID)) {
					oldId = CertId.getInstance(ctrls[i].getValue());
				}
			}
		}
		if (oldId == null) {
			return error(h, PKIFailureInfo.badCertId, "no oldCertID control");
		}
		Issued old = active(oldId.getSerialNumber().getValue());
		if (old == null) {
			return error(h, PKIFailureInfo.badCertId, "old certificate unknown or not active");
		}
		if (!verifySigned(req, old.cert.getPublicKey())) {
			return error(h, PKIFailureInfo.badMessageCheck, "signature check failed");
		}
		PKIMessage rep = certRep(req, PKIBody.TYPE_KEY_UPDATE_REP, old.cert.getSubjectX500Principal(), old.refNum, session);
		if (rep.getBody().getType() != PKIBody.TYPE_ERROR) {
			session.confSigner = old.cert.getPublicKey();
		}
		return rep;
	}

	/** Issues a sign and a km certificate for the two requests; the km one goes back encrypted. */
	private PKIMessage certRep(PKIMessage req, int type, X500Principal subject, String refNum, Session session) throws Exception {
		PKIHeader h = req.getHeader();
		CertReqMsg[] msgs = CertReqMessages.getInstance(req.getBody().getContent()).toCertReqMsgArray();
		if (msgs.length != 2) {
			return error(h, PKIFailureInfo.badRequest, "expected a sign and a km request");
		}
		PublicKey[] keys = new PublicKey[2];
		for (int i = 0; i < 2; i++) {
			SubjectPublicKeyInfo spki = msgs[i].getCertReq().getCertTemplate().getPublicKey();
			keys[i] = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(spki.getDEREncoded()));
			if (!verifyPop(msgs[i].getPopo(), keys[i])) {
				return error(h, PKIFailureInfo.badPOP, "proof of possession failed");
			}
		}
		X509Certificate sign = issue(subject, keys[0], KeyUsage.digitalSignature | KeyUsage.nonRepudiation, refNum);
		X509Certificate km = issue(subject, keys[1], KeyUsage.keyEncipherment | KeyUsage.dataEncipherment, refNum);
		session.pending.clear();
		session.pending.add(sign.getSerialNumber());
		session.pending.add(km.getSerialNumber());

		byte[] desKey = new byte[8];
		random.nextBytes(desKey);
		Cipher des = Cipher.getInstance("DES/OFB/PKCS5Padding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(desKey, "DES"), new IvParameterSpec(KM_IV));
		byte[] encCert = des.doFinal(km.getEncoded());
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, keys[1]);
		byte[] encKey = rsa.doFinal(desKey);
		EncryptedValue ev = new EncryptedValue(null,
				new AlgorithmIdentifier(new DERObjectIdentifier("1.3.14.3.2.8"), new DEROctetString(KM_IV)),
				new DERBitString(encKey), new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption), null,
				new DERBitString(encCert));
		session.confMacKey = hex(desKey);

		PKIStatusInfo ok = new PKIStatusInfo(PKIStatus.GRANTED, new PKIFreeText(new String[] { "accepted" }));
		CertResponse[] rs = {
				new CertResponse(new DERInteger(1), ok, new CertifiedKeyPair(new CertOrEncCert(cmpCert(sign))), null),
				new CertResponse(new DERInteger(1), ok, new CertifiedKeyPair(new CertOrEncCert(ev)), null) };
		CertRepMessage crm = new CertRepMessage(new CMPCertificate[] { cmpCert(caCert) }, rs);
		return new PKIMessage(replyHeader(h).build(), new PKIBody(type, crm));
	}

	/** CONF has no answer: a good one makes the session's certificates active. */
	private void confirm(PKIMessage req, Session session) throws Exception {
		boolean good;
		if (session.confSigner != null) {
			good = verifySigned(req, session.confSigner);
		} else if (session.confMacKey != null) {
			good = req.getProtection() != null
					&& Arrays.equals(mac(req.getHeader(), req.getBody(), session.confMacKey), req.getProtection().getBytes());
		} else {
			good = false;
		}
		if (!good || session.pending.isEmpty()) {
			error("CONF rejected: protection check failed or nothing to confirm");
			return;
		}
		synchronized (this) {
			for (BigInteger serial : session.pending) {
				issued.get(serial).state = State.ACTIVE;
			}
			if (session.refNum != null) {
				registrations.get(session.refNum).used = true;
			}
			notifyAll();
		}
		session.pending.clear();
	}

	private PKIMessage revocationRep(PKIMessage req) throws Exception {
		PKIHeader h = req.getHeader();
		RevDetails[] rds = RevReqContent.getInstance(req.getBody().getContent()).toRevDetailsArray();
		Issued[] targets = new Issued[rds.length];
		for (int i = 0; i < rds.length; i++) {
			DERInteger serial = rds[i].getCertDetails().getSerialNumber();
			targets[i] = serial == null ? null : active(serial.getValue());
			if (targets[i] == null) {
				return error(h, PKIFailureInfo.badCertId, "certificate unknown or not active");
			}
		}
		if (targets.length == 0 || !verifySigned(req, targets[0].cert.getPublicKey())) {
			return error(h, PKIFailureInfo.badMessageCheck, "signature check failed");
		}
		RevRepContentBuilder rrc = new RevRepContentBuilder();
		for (int i = 0; i < rds.length; i++) {
			if (!targets[i].cert.getSubjectX500Principal().equals(targets[0].cert.getSubjectX500Principal())) {
				return error(h, PKIFailureInfo.badCertId, "certificate of another subject");
			}
		}
		synchronized (this) {
			for (int i = 0; i < rds.length; i++) {
				targets[i].state = State.REVOKED;
				targets[i].revocationReason = reason(rds[i]);
				rrc.add(new PKIStatusInfo(PKIStatus.GRANTED, new PKIFreeText(new String[] { "revoked" })));
			}
		}
		return new PKIMessage(replyHeader(h).build(), new PKIBody(PKIBody.TYPE_REVOCATION_REP, rrc.build()));
	}

	private static int reason(RevDetails rd) throws IOException {
		X509Extensions ext = rd.getCrlEntryDetails();
		X509Extension rc = ext == null ? null : ext.getExtension(X509Extensions.ReasonCode);
		if (rc == null) {
			return 0;
		}
		return DEREnumerated.getInstance(ASN1Object.fromByteArray(rc.getValue().getOctets())).getValue().intValue();
	}

	private X509Certificate issue(X500Principal subject, PublicKey key, int usage, String refNum) throws Exception {
		BigInteger serial = new BigInteger(63, random).add(BigInteger.valueOf(2));
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(serial);
		gen.setIssuerDN(caCert.getSubjectX500Principal());
		gen.setSubjectDN(subject);
		gen.setNotBefore(new Date(System.currentTimeMillis() - 60000L));
		gen.setNotAfter(new Date(System.currentTimeMillis() + 365L * 86400000L));
		gen.setPublicKey(key);
		gen.setSignatureAlgorithm("SHA256withRSA");
		gen.addExtension(X509Extensions.AuthorityKeyIdentifier, false, new AuthorityKeyIdentifierStructure(caCert));
		gen.addExtension(X509Extensions.SubjectKeyIdentifier, false, new SubjectKeyIdentifierStructure(key));
		gen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(usage));
		gen.addExtension(X509Extensions.CertificatePolicies, false,
				new DERSequence(new PolicyInformation(new DERObjectIdentifier(POLICY_OID))));
		X509Certificate cert = toJdk(gen.generate(caKeys.getPrivate()));
		synchronized (this) {
			issued.put(serial, new Issued(cert, refNum));
		}
		return cert;
	}

	private static boolean verifyPop(ProofOfPossession pop, PublicKey key) throws Exception {
		if (pop == null || pop.getType() != ProofOfPossession.TYPE_SIGNING_KEY) {
			return false;
		}
		POPOSigningKey sk = POPOSigningKey.getInstance(pop.getObject());
		Signature sig = Signature.getInstance(sigName(sk.getAlgorithmIdentifier().getObjectId().getId()));
		sig.initVerify(key);
		sig.update(sk.getPoposkInput().getDEREncoded());
		return sig.verify(sk.getSignature().getBytes());
	}

	/**
	 * Checks a message signed by the client. The header names no algorithm: the client signs with
	 * SHA256withRSA or SHA1withRSA as the last policy it read asked, so both are tried.
	 */
	private static boolean verifySigned(PKIMessage req, PublicKey key) throws Exception {
		if (req.getProtection() == null) {
			return false;
		}
		byte[] data = new ProtectedPart(req.getHeader(), req.getBody()).getDEREncoded();
		String[] algs = { "SHA256withRSA", "SHA1withRSA" };
		for (int i = 0; i < algs.length; i++) {
			Signature sig = Signature.getInstance(algs[i]);
			sig.initVerify(key);
			sig.update(data);
			if (sig.verify(req.getProtection().getBytes())) {
				return true;
			}
		}
		return false;
	}

	/** DES CBC-MAC over the protected part, keyed with SHA1(SHA1("aaaaabbbbb" + secret))[0..8]. */
	private static byte[] mac(PKIHeader h, PKIBody b, String secret) throws Exception {
		byte[] seed = new byte[MAC_SALT.length + secret.getBytes().length];
		System.arraycopy(MAC_SALT, 0, seed, 0, MAC_SALT.length);
		System.arraycopy(secret.getBytes(), 0, seed, MAC_SALT.length, secret.getBytes().length);
		MessageDigest md = MessageDigest.getInstance("SHA1");
		byte[] key = Arrays.copyOf(md.digest(md.digest(seed)), 8);
		byte[] data = new ProtectedPart(h, b).getDEREncoded();
		CBCBlockCipherMac mac = new CBCBlockCipherMac(new DESEngine(), 64);
		mac.init(new KeyParameter(key));
		mac.update(data, 0, data.length);
		byte[] out = new byte[mac.getMacSize()];
		mac.doFinal(out, 0);
		return out;
	}

	private static String sigName(String oid) {
		if (oid.equals("1.2.840.113549.1.1.5")) {
			return "SHA1withRSA";
		}
		if (oid.equals("1.2.840.113549.1.1.11")) {
			return "SHA256withRSA";
		}
		throw new IllegalArgumentException("unsupported signature algorithm " + oid);
	}

	private PKIHeaderBuilder replyHeader(PKIHeader req) {
		PKIHeaderBuilder hb = new PKIHeaderBuilder(PKIHeader.CMP_2000,
				new GeneralName(X509Name.getInstance(caCert.getSubjectX500Principal().getEncoded())), req.getSender());
		byte[] nonce = new byte[16];
		random.nextBytes(nonce);
		hb.setSenderNonce(nonce);
		if (req.getSenderNonce() != null) {
			hb.setRecipNonce(req.getSenderNonce());
		}
		hb.setMessageTime(new DERGeneralizedTime(new Date()));
		return hb;
	}

	private PKIMessage error(PKIHeader req, int failInfo, String text) {
		error(text);
		PKIStatusInfo si = new PKIStatusInfo(PKIStatus.REJECTION, new PKIFreeText(new String[] { text }),
				new PKIFailureInfo(failInfo));
		return new PKIMessage(replyHeader(req).build(), new PKIBody(PKIBody.TYPE_ERROR, new ErrorMsgContent(si)));
	}

	private synchronized void error(String text) {
		errors.add(text);
	}

	private static CMPCertificate cmpCert(X509Certificate cert) throws Exception {
		return new CMPCertificate(X509CertificateStructure.getInstance(ASN1Object.fromByteArray(cert.getEncoded())));
	}

	private static X509Certificate toJdk(X509Certificate cert) throws GeneralSecurityException {
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			sb.append(String.format("%02x", b[i] & 0xff));
		}
		return sb.toString();
	}
}
