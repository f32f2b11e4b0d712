package eldelor.jce.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import eldelor.jce.provider.EldeLorProvider;

/**
 * Provider set-up and the last error of the "Eldelor" JCE provider.
 */
public class JCEUtil {

	private static int errorcode = 0;

	public static synchronized void initProvider() {
		// Bouncy Castle does the work behind several "Eldelor" services. A provider registered
		// under the same name from another class loader (the JVM-wide list is shared) is
		// replaced, so that the classes handed out are this loader's.
		if (!(Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) instanceof BouncyCastleProvider)) {
			Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
			Security.addProvider(new BouncyCastleProvider());
		}
		if (!(Security.getProvider(EldeLorProvider.PROVIDER_NAME) instanceof EldeLorProvider)) {
			Security.removeProvider(EldeLorProvider.PROVIDER_NAME);
			Provider p = new EldeLorProvider();
			Security.addProvider(p);
		}
	}

	public static void setErrorcode(String code) {
		try {
			errorcode = Integer.parseInt(code.trim());
		} catch (Exception e) {
			errorcode = -1;
		}
	}

	public static int getErrorcode() {
		return errorcode;
	}

	public static String getErrormsg() {
		switch (errorcode) {
		case 0:
			return "";
		case 30027:
			return "Invalid length of parameter(key)";
		default:
			return "error " + errorcode;
		}
	}

	public static Certificate readCertificate(String path) throws Exception {
		initProvider();
		InputStream in = new FileInputStream(path);
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509", EldeLorProvider.PROVIDER_NAME);
			return cf.generateCertificate(in);
		} finally {
			in.close();
		}
	}
}
