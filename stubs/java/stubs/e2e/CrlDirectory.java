package stubs.e2e;

import java.net.InetAddress;
import java.security.cert.X509Certificate;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.RDN;

/**
 * Stand-in for the CA's LDAP directory (not outside code): an UnboundID in-memory directory on
 * loopback holding a CA certificate (cACertificate;binary), its CRL (certificateRevocationList;binary,
 * at the CA entry and at the distribution-point entry the certificates name) and end-entity
 * certificates (userCertificate;binary). Port from the setting wizsign.ldap.port (0 = any free port).
 */
public class CrlDirectory {
	public static final String PROP_PORT = "wizsign.ldap.port";

	private final InMemoryDirectoryServer server;

	public CrlDirectory(String baseDn) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDn);
		config.setSchema(null);
		int port = Integer.parseInt(System.getProperty(PROP_PORT, "0"));
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
		server = new InMemoryDirectoryServer(config);
		server.startListening();
		ensure(baseDn);
	}

	public String host() {
		return InetAddress.getLoopbackAddress().getHostAddress();
	}

	public int port() {
		return server.getListenPort();
	}

	/** Puts the CA certificate and its current CRL into the directory. */
	public void publishCA(StubCA ca) throws Exception {
		put(ca.dn, "cACertificate;binary", ca.cert.getEncoded());
		refreshCrl(ca);
	}

	/** Replaces the CA's CRL with a fresh one (after a revocation). */
	public void refreshCrl(StubCA ca) throws Exception {
		byte[] crl = ca.crl().getEncoded();
		put(ca.dn, "certificateRevocationList;binary", crl);
		put(ca.crlDn, "certificateRevocationList;binary", crl);
	}

	/** Puts an end-entity certificate at the entry dn (below the directory's base). */
	public void publishUser(String dn, X509Certificate cert) throws Exception {
		put(dn, "userCertificate;binary", cert.getEncoded());
	}

	public void stop() {
		server.shutDown(true);
	}

	private void put(String dn, String attr, byte[] value) throws Exception {
		ensure(dn);
		server.modify(dn, new Modification(ModificationType.REPLACE, attr, value));
	}

	/** Adds the entry and any missing parents, each holding its RDN attribute. */
	private void ensure(String dn) throws Exception {
		DN name = new DN(dn);
		if (name.isNullDN() || server.entryExists(name.toString()))
			return;
		if (name.getParent() != null)
			ensure(name.getParent().toString());
		Entry e = new Entry(name);
		e.addAttribute("objectClass", "top", "extensibleObject");
		RDN rdn = name.getRDN();
		for (int i = 0; i < rdn.getAttributeNames().length; i++)
			e.addAttribute(rdn.getAttributeNames()[i], rdn.getAttributeValues()[i]);
		server.add(e);
	}
}
