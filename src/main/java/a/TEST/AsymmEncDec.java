/*
 * Generates a 2048-bit RSA key pair and prints both encoded keys as hex. Instance methods encrypt
 * bytes with a Base64 X.509 public key and decrypt Base64 ciphertext with a Base64 PKCS#8 private
 * key. Keys are rebuilt through the default RSA KeyFactory, while the cipher itself comes from the
 * named provider. Either method logs and returns null when any step throws.
 */
package a.TEST;

import com.eldelor.KCaseLogging;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import eldelor.jce.util.Base64;
import eldelor.jce.util.HexPrint;
import eldelor.jce.util.JCEUtil;

public class AsymmEncDec {

	public static void main(String[] args) {
		KeyPairGenerator kpairgen = null;

		try {
		    // Provider setup runs before getInstance, which looks the provider up by name.
		    JCEUtil.initProvider();
		    kpairgen = KeyPairGenerator.getInstance("RSA", "Eldelor");
		} catch (NoSuchAlgorithmException e) {
		    e.printStackTrace();
		} catch (NoSuchProviderException e) {
		    e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		kpairgen.initialize(2048);
		KeyPair keypair = kpairgen.generateKeyPair();
		
		keypair = kpairgen.generateKeyPair();
		
		System.out.println(HexPrint.toHexString(keypair.getPublic().getEncoded()));
		System.out.println(HexPrint.toHexString(keypair.getPrivate().getEncoded()));
	}
	// 공개키 암호화
	public String AsymmEncrypt(byte[] plain, String PublicKey) {
		String res = null;

		try {
			byte[] b = Base64.decode(PublicKey);
			KeyFactory kf = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec ks = new X509EncodedKeySpec(b);
			PublicKey pubKey = kf.generatePublic(ks);

			// With only "RSA" given, mode and padding are the provider's defaults, so the
			// decrypting side must request the same name to match.
			Cipher cipher = Cipher.getInstance("RSA", "Eldelor");
			// mode 1: encrypt
			cipher.init(1, pubKey);

			// The whole plaintext passes through one RSA operation at doFinal, so it must fit what
			// the key size and padding allow.
			cipher.update(plain, 0, plain.length);

			byte[] cipherBytes = cipher.doFinal();
			byte[] encodeBytes = Base64.encode(cipherBytes);

			res = new String(encodeBytes, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
			KCaseLogging.println("" + e.toString());
			System.err.println("error" + e.toString());
			KCaseLogging.println("error code    : "
					+ JCEUtil.getErrorcode());
			KCaseLogging.println("error message : "
					+ JCEUtil.getErrormsg());
		}

		return res;
	}
	
	// 개인키 복호화
	public String AsymmDecrypt(String cipher,String PrivateKey) {
		String res = null;
		
		try {
			byte [] b = Base64.decode(PrivateKey);
			KeyFactory kf = KeyFactory.getInstance("RSA");
			PKCS8EncodedKeySpec ks = new PKCS8EncodedKeySpec(b);
			PrivateKey privKey = kf.generatePrivate(ks);
			
			Cipher ci = Cipher.getInstance("RSA","Eldelor");
			byte [] encB = Base64.decode(cipher);
			
			// mode 2: decrypt
			ci.init(2,privKey);
			ci.update(encB,0,encB.length);
			byte [] decryptB = ci.doFinal();
			
			// Bytes are read as UTF-8, so only UTF-8 plaintext comes back unchanged.
			res = new String(decryptB,"UTF-8");
			
		} catch (Exception e) {
			e.printStackTrace();
			KCaseLogging.println("" + e.toString());
			System.err.println("error" + e.toString());
			KCaseLogging.println("error code    : "
					+ JCEUtil.getErrorcode());
			KCaseLogging.println("error message : "
					+ JCEUtil.getErrormsg());
		}
		
		return res;
	}
}
