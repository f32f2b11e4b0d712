package stubs.e2e;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

/**
 * Starts the secure-channel stand-ins together (not outside code): the LDAP directory with the
 * stub CA's certificate and CRL, and the E2E server whose certificate that CA issued (policy
 * 1.2.410.100001.2.2.1, CRL distribution point in the directory).
 * Settings (system properties): e2e.server.dn (the server certificate's DN), e2e.http.port,
 * e2e.tcp.port, wizsign.ldap.port (0 or unset = any free port). The client side reads the
 * directory address from wizsign.ldap.host / wizsign.ldap.port, which start() sets.
 * Run: mvn -o -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt &&
 *      java -De2e.http.port=8480 -De2e.tcp.port=8481 -Dwizsign.ldap.port=3389 \
 *           -cp target/classes:$(cat target/cp.txt) stubs.e2e.E2EStubServers
 */
public class E2EStubServers {
	public static final String PROP_SERVER_DN = "e2e.server.dn";
	public static final String DEFAULT_SERVER_DN = "cn=Example Server,ou=SERVER,ou=KICA,ou=SERVER,ou=licensedCA,o=KICA,c=KR";
	public static final String CA_DN = "CN=E2E Stub CA,OU=licensedCA,O=Stub,C=KR";
	public static final String SERVER_POLICY = "1.2.410.100001.2.2.1";
	public static final String USER_POLICY = "1.2.410.100001.5.3.1.3";

	public final CrlDirectory directory;
	public final StubCA ca;
	public final X509Certificate serverCert;
	public final E2EServer e2e;

	private E2EStubServers() throws Exception {
		directory = new CrlDirectory("C=KR");
		System.setProperty("wizsign.ldap.host", directory.host());
		System.setProperty("wizsign.ldap.port", String.valueOf(directory.port()));
		ca = new StubCA(CA_DN, directory.host() + ":" + directory.port());
		directory.publishCA(ca);
		KeyPair kp = StubCA.newKeyPair();
		String serverDn = System.getProperty(PROP_SERVER_DN, DEFAULT_SERVER_DN);
		serverCert = ca.issue(serverDn, kp.getPublic(), SERVER_POLICY);
		directory.publishUser(serverDn, serverCert);
		e2e = new E2EServer(serverCert, kp.getPrivate());
		e2e.start();
	}

	public static E2EStubServers start() throws Exception {
		return new E2EStubServers();
	}

	/** Revokes a certificate this CA issued and republishes the CRL. */
	public void revoke(X509Certificate c) throws Exception {
		ca.revoke(c);
		directory.refreshCrl(ca);
	}

	public void stop() throws Exception {
		e2e.stop();
		directory.stop();
	}

	public static void main(String[] args) throws Exception {
		E2EStubServers s = start();
		System.out.println("E2E server (HTTP): " + s.e2e.url("/"));
		System.out.println("E2E server (TCP):  " + s.e2e.host() + " " + s.e2e.tcpPort());
		System.out.println("server certificate DN: " + System.getProperty(PROP_SERVER_DN, DEFAULT_SERVER_DN));
		System.out.println("LDAP directory: ldap://" + s.directory.host() + ":" + s.directory.port()
				+ "  (client settings -Dwizsign.ldap.host=" + s.directory.host() + " -Dwizsign.ldap.port=" + s.directory.port() + ")");
		Thread.currentThread().join();
	}
}
