package eldelor.jce.provider.pkcs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import eldelor.jce.util.JCEUtil;

/**
 * Password-encrypted private keys of the certificate files (signPri.key, kmPri.key):
 * a PKCS#8 EncryptedPrivateKeyInfo with the algorithm seedCBCWithSHA1
 * (1.2.410.200004.1.15, parameters SEQUENCE { salt OCTET STRING, iterationCount INTEGER }).
 * Key derivation is PBKDF1 with SHA-1: DK = SHA1^c(password || salt); the SEED key is DK[0..15],
 * the IV is SHA1(DK[16..19])[0..15]. The content is SEED-CBC with PKCS#5 padding.
 */
public class PKCS5 {

	public static final int SEEDV1 = 1;

	public static final DERObjectIdentifier seedCBCWithSHA1 = new DERObjectIdentifier("1.2.410.200004.1.15");

	/**
	 * Encrypts a PKCS#8 PrivateKeyInfo (its bytes, attributes kept) and writes the DER
	 * EncryptedPrivateKeyInfo to out.
	 */
	public static void PKCS5S1Encode(int algorithm, char[] password, byte[] salt, int iterationCount,
			byte[] privateKeyInfo, OutputStream out) throws Exception {
		if (algorithm != SEEDV1) {
			throw new IllegalArgumentException("unsupported PBE algorithm: " + algorithm);
		}
		byte[] enc = crypt(true, password, salt, iterationCount, privateKeyInfo);

		ASN1EncodableVector params = new ASN1EncodableVector();
		params.add(new DEROctetString(salt));
		params.add(new DERInteger(iterationCount));
		AlgorithmIdentifier alg = new AlgorithmIdentifier(seedCBCWithSHA1, new DERSequence(params));
		out.write(new EncryptedPrivateKeyInfo(alg, enc).getEncoded());
		out.flush();
	}

	/** Reads and decrypts an encrypted private key; a wrong password gives an exception. */
	public static PrivateKey PKCS5DecodeForPrivateKey(InputStream in, char[] password) throws Exception {
		byte[] pkcs8 = decryptPrivateKeyInfo(in, password);
		PrivateKeyInfo pki = PrivateKeyInfo.getInstance(ASN1Sequence.getInstance(pkcs8));
		DERObjectIdentifier keyAlg = pki.getAlgorithmId().getObjectId();
		JCEUtil.initProvider();
		if (keyAlg.equals(PKCSObjectIdentifiers.rsaEncryption)) {
			RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA", "BC").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
			return new RSAKey(key, pkcs8);
		}
		String name = keyAlg.equals(X9ObjectIdentifiers.id_dsa) ? "DSA" : keyAlg.getId();
		return KeyFactory.getInstance(name, "BC").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
	}

	/** The decrypted PKCS#8 PrivateKeyInfo bytes, attributes included. */
	static byte[] decryptPrivateKeyInfo(InputStream in, char[] password) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bo.write(buf, 0, n);
		}
		ASN1InputStream ai = new ASN1InputStream(bo.toByteArray());
		EncryptedPrivateKeyInfo epki = EncryptedPrivateKeyInfo.getInstance(ai.readObject());
		AlgorithmIdentifier alg = epki.getEncryptionAlgorithm();
		if (!alg.getObjectId().equals(seedCBCWithSHA1)) {
			throw new InvalidKeyException("unsupported key encryption: " + alg.getObjectId().getId());
		}
		ASN1Sequence params = ASN1Sequence.getInstance(alg.getParameters());
		byte[] salt = DEROctetString.getInstance(params.getObjectAt(0)).getOctets();
		BigInteger iter = DERInteger.getInstance(params.getObjectAt(1)).getValue();
		byte[] plain;
		try {
			plain = crypt(false, password, salt, iter.intValue(), epki.getEncryptedData());
			// a wrong password leaves bytes that are no PrivateKeyInfo
			PrivateKeyInfo.getInstance(ASN1Sequence.getInstance(plain));
		} catch (Exception e) {
			throw new InvalidKeyException("incorrect password");
		}
		return plain;
	}

	private static byte[] crypt(boolean encrypt, char[] password, byte[] salt, int iterationCount, byte[] data) throws Exception {
		ByteBuffer pb = StandardCharsets.UTF_8.encode(CharBuffer.wrap(password));
		byte[] pw = new byte[pb.remaining()];
		pb.get(pw);

		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		sha1.update(pw);
		sha1.update(salt);
		byte[] dk = sha1.digest();
		for (int i = 1; i < iterationCount; i++) {
			dk = sha1.digest(dk);
		}
		byte[] key = Arrays.copyOfRange(dk, 0, 16);
		byte[] iv = Arrays.copyOf(sha1.digest(Arrays.copyOfRange(dk, 16, 20)), 16);
		Arrays.fill(pw, (byte) 0);

		PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()));
		c.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
		byte[] out = new byte[c.getOutputSize(data.length)];
		int len = c.processBytes(data, 0, data.length, out, 0);
		len += c.doFinal(out, len);
		return Arrays.copyOf(out, len);
	}

	/**
	 * An RSA private key whose encoding is the PrivateKeyInfo it was read from, so that a
	 * re-encrypted key (password change, export) keeps its attributes (the VID random).
	 */
	static class RSAKey implements RSAPrivateCrtKey {
		private static final long serialVersionUID = 1L;
		private final RSAPrivateCrtKey k;
		private final byte[] encoded;

		RSAKey(RSAPrivateCrtKey k, byte[] encoded) {
			this.k = k;
			this.encoded = encoded.clone();
		}

		public BigInteger getPublicExponent() { return k.getPublicExponent(); }
		public BigInteger getPrimeP() { return k.getPrimeP(); }
		public BigInteger getPrimeQ() { return k.getPrimeQ(); }
		public BigInteger getPrimeExponentP() { return k.getPrimeExponentP(); }
		public BigInteger getPrimeExponentQ() { return k.getPrimeExponentQ(); }
		public BigInteger getCrtCoefficient() { return k.getCrtCoefficient(); }
		public BigInteger getPrivateExponent() { return k.getPrivateExponent(); }
		public BigInteger getModulus() { return k.getModulus(); }
		public String getAlgorithm() { return "RSA"; }
		public String getFormat() { return "PKCS#8"; }
		public byte[] getEncoded() { return encoded.clone(); }
	}
}
