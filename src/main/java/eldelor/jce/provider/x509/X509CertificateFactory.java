package eldelor.jce.provider.x509;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.jce.provider.JDKX509CertificateFactory;

/**
 * X.509 CertificateFactory of the Eldelor provider: Bouncy Castle parses (DER or PEM), the
 * certificates come back as eldelor.jce.provider.x509.X509CertificateObject.
 */
public class X509CertificateFactory extends JDKX509CertificateFactory {

	public Certificate engineGenerateCertificate(InputStream in) throws CertificateException {
		return wrap(super.engineGenerateCertificate(in));
	}

	public Collection engineGenerateCertificates(InputStream in) throws CertificateException {
		Collection certs = super.engineGenerateCertificates(in);
		ArrayList ret = new ArrayList();
		for (Iterator it = certs.iterator(); it.hasNext();) {
			ret.add(wrap((Certificate) it.next()));
		}
		return ret;
	}

	private static Certificate wrap(Certificate c) throws CertificateException {
		if (c == null) {
			return null;
		}
		try {
			return new X509CertificateObject(X509CertificateStructure.getInstance(ASN1Sequence.getInstance(c.getEncoded())));
		} catch (CertificateException e) {
			throw e;
		} catch (Exception e) {
			throw new CertificateException(e.toString());
		}
	}
}
