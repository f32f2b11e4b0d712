package com.dalleria.mvaccine.crypto.stub;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

/**
 * Stand-in for the network HSM that KSHsmNet talks to (a device not in the project). It listens on
 * loopback only, on the port of the system property {@code hsm.port} (0 or unset = any free port),
 * makes one RSA-2048 key and a self-signed certificate "CN=HSM Signer" at start, and answers the
 * record types of HsmClientBase's protocol table; 105 really signs the data (SHA256withRSA).
 * Unknown certificate names are refused with -501, malformed requests with -505.
 * {@code hsm.mode} (1 or 2, default 1) is the signing mode it announces in the init reply.
 */
public class HsmStubServer implements Closeable {
    public static final String CERT_NAME = "HSM Signer";

    private final ServerSocket server;
    private final KeyPair keyPair;
    private final X509Certificate cert;
    private final int mode;
    private final String source;
    private volatile boolean running = true;

    public HsmStubServer(int port, int mode, String source) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        keyPair = g.generateKeyPair();
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        X509Name name = new X509Name("CN=" + CERT_NAME);
        gen.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
        gen.setIssuerDN(name);
        gen.setSubjectDN(name);
        gen.setNotBefore(new Date(System.currentTimeMillis() - 60000L));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
        gen.setPublicKey(keyPair.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        cert = gen.generate(keyPair.getPrivate());
        this.mode = mode;
        this.source = source == null ? "" : source;
        server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "hsm-stub");
        t.setDaemon(true);
        t.start();
    }

    /** Port and mode from the settings hsm.port and hsm.mode. */
    public static HsmStubServer fromSettings() throws Exception {
        return new HsmStubServer(Integer.getInteger("hsm.port", 0), Integer.getInteger("hsm.mode", 1), System.getProperty("hsm.source", ""));
    }

    public String getHost() {
        return server.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public byte[] getCertificate() throws Exception {
        return cert.getEncoded();
    }

    @Override
    public void close() throws IOException {
        running = false;
        server.close();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "hsm-stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            while (true) {
                int type = in.read();
                if (type < 0)
                    return;
                byte[] len = new byte[2];
                in.readFully(len);
                byte[] payload = new byte[(len[0] & 0xff) << 8 | (len[1] & 0xff)];
                in.readFully(payload);
                byte[] reply = answer(type, payload);
                ByteArrayOutputStream rec = new ByteArrayOutputStream();
                rec.write(type);
                rec.write(reply.length >> 8 & 0xff);
                rec.write(reply.length & 0xff);
                rec.write(reply);
                out.write(rec.toByteArray());
                out.flush();
            }
        } catch (IOException e) {
            // connection closed by the client
        }
    }

    private static void block(ByteArrayOutputStream out, byte[] b) {
        out.write(b.length >> 8 & 0xff);
        out.write(b.length & 0xff);
        out.write(b, 0, b.length);
    }

    private static byte[] reply(int code, byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(code >> 8 & 0xff);
        out.write(code & 0xff);
        for (byte[] p : parts)
            out.write(p, 0, p.length);
        return out.toByteArray();
    }

    private boolean known(byte[] name) {
        return CERT_NAME.equals(new String(name, StandardCharsets.UTF_8));
    }

    private byte[] certList() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(1);
        block(out, cert.getEncoded());
        return out.toByteArray();
    }

    byte[] answer(int type, byte[] p) {
        try {
            switch (type) {
                case 1: {
                    byte[] part = new byte[16];
                    new java.security.SecureRandom().nextBytes(part);
                    return reply(0, part);
                }
                case 2:
                    return reply(0, new byte[]{1});
                case 101:
                    return reply(0, new byte[]{(byte) mode, 1}, certList());
                case 111:
                    return known(p) ? reply(0, certList()) : reply(-501);
                case 102:
                    if (p.length > 0 && p[0] == 2)
                        return reply(0);
                    if (p.length == 0 || p[0] != 1)
                        return reply(-505);
                    if (!known(Arrays.copyOfRange(p, 1, p.length)))
                        return reply(-501);
                    ByteArrayOutputStream certAndRef = new ByteArrayOutputStream();
                    block(certAndRef, cert.getEncoded());
                    block(certAndRef, MessageDigest.getInstance("SHA-1").digest(keyPair.getPublic().getEncoded()));
                    return reply(0, certAndRef.toByteArray());
                case 12:
                    return known(p) ? reply(0) : reply(-501);
                case 105: {
                    if (p.length < 2)
                        return reply(-505);
                    int nl = (p[0] & 0xff) << 8 | (p[1] & 0xff);
                    if (p.length < 4 + nl)
                        return reply(-505);
                    int dl = (p[2 + nl] & 0xff) << 8 | (p[3 + nl] & 0xff);
                    if (p.length != 4 + nl + dl || dl == 0)
                        return reply(-505);
                    if (!known(Arrays.copyOfRange(p, 2, 2 + nl)))
                        return reply(-501);
                    Signature sig = Signature.getInstance("SHA256withRSA");
                    sig.initSign(keyPair.getPrivate());
                    sig.update(p, 4 + nl, dl);
                    return reply(0, sig.sign());
                }
                case 103: {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(2);
                    out.write(1);
                    block(out, source.getBytes(StandardCharsets.UTF_8));
                    return reply(0, out.toByteArray());
                }
                case 10:
                    return reply(0, source.getBytes(StandardCharsets.UTF_8));
                case 230:
                    return reply(0, MessageDigest.getInstance("SHA-256").digest(p));
                default:
                    return reply(-505);
            }
        } catch (Exception e) {
            return reply(-505);
        }
    }
}
