package a.TEST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;

import eldelor.jce.util.Base64;

/**
 * The RSA example with the "Eldelor" provider: its main prints a generated key pair, and its two methods
 * encrypt with the public key and decrypt with the private key.
 * README: mvn -q test -Dtest=AsymmEncDecTest
 */
public class AsymmEncDecTest {

	@Test
	public void mainPrintsAKeyPairThatEncryptsAndDecrypts() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			AsymmEncDec.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = buf.toString("UTF-8");
		out.print(printed);
		assertEquals(2, printed.trim().split("\\R").length);

		KeyPair pair = KeyPairGenerator.getInstance("RSA", "Eldelor").generateKeyPair();
		AsymmEncDec rsa = new AsymmEncDec();
		String encrypted = rsa.AsymmEncrypt("RSA round trip".getBytes(), Base64.encode2(pair.getPublic().getEncoded()));
		assertEquals("RSA round trip", rsa.AsymmDecrypt(encrypted, Base64.encode2(pair.getPrivate().getEncoded())));
	}

	@Test
	public void aFailureGivesNoText() throws Exception {
		eldelor.jce.util.JCEUtil.initProvider();
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", "Eldelor");
		AsymmEncDec rsa = new AsymmEncDec();
		String encrypted = rsa.AsymmEncrypt("RSA round trip".getBytes(), Base64.encode2(gen.generateKeyPair().getPublic().getEncoded()));
		assertNull(rsa.AsymmDecrypt(encrypted, Base64.encode2(gen.generateKeyPair().getPrivate().getEncoded())));
		assertNull(rsa.AsymmEncrypt("RSA round trip".getBytes(), Base64.encode2("no key".getBytes())));
	}
}
