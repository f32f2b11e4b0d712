package a.TEST;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Runs the RSA example's main with the "Eldelor" provider; its last line is the decrypted text.
 * README: mvn -o -q test -Dtest=AsymmEncDecTest -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AsymmEncDecTest {

	@Test
	public void mainPrintsTheDecryptedText() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			AsymmEncDec.main(new String[] { "RSA round trip" });
		} finally {
			System.setOut(out);
		}
		String printed = buf.toString("UTF-8");
		out.print(printed);
		String[] lines = printed.trim().split("\\R");
		assertEquals(3, lines.length);
		assertEquals("RSA round trip", lines[2]);
	}
}
