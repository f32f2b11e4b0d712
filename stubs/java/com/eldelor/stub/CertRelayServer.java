package com.eldelor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Stand-in for the certificate relay and QR servers the Eldelor SDK talks to (not product code).
 * Listens on loopback; host and port come from the system properties eldelor.relay.host
 * (default 127.0.0.1) and eldelor.relay.port (default 0: any free port).
 *
 * <ul>
 * <li>/cert: the relay's certificate (DER), to which the SDK envelopes its requests.</li>
 * <li>/relay: "encdata=" Base64 CMS EnvelopedData (RSA key transport, SEED-CBC content).
 * "authcode=C$p12=P" stores P under C (certificate export); "authcode=C$..$sessionkey=K" returns
 * what is stored under C, SEED-encrypted with K (Base64 of key16 || iv16), as
 * Base64("rescode=00&resmsg=OK&encdata=" Base64 cipher text); an unknown code gets rescode 10.
 * A plain "authcode=C" asks whether C is still free (rescode 00) or taken (01).</li>
 * <li>/qrimport: as /relay, but the whole reply "rescode=..&resmsg=..&stored" is SEED-encrypted
 * with K (QR certificate import).</li>
 * <li>/qr: the QR return URL. operation=REGISTER registers the session id; operation=OPERATION
 * returns the text queued for the session, SEED-encrypted under the shared key of the device
 * (key and IV: the halves of SHA-256 of the key text); signedData=..&sid=.. records the signed
 * data; encData= (certificate move) carries "sessionId$K" and gets "suc$" plus what is stored
 * under the session id, SEED-encrypted with K.</li>
 * </ul>
 */
public class CertRelayServer
{
    private final HttpServer server;
    private final PrivateKey privateKey;
    private final X509Certificate certificate;

    private final Map<String, String> stored = new ConcurrentHashMap<String, String>();
    private final Map<String, String> deviceKeys = new ConcurrentHashMap<String, String>();
    private final Map<String, String> operations = new ConcurrentHashMap<String, String>();
    private final Map<String, String> signedData = new ConcurrentHashMap<String, String>();
    private final Map<String, Boolean> registered = new ConcurrentHashMap<String, Boolean>();

    /** A relay with a self-signed certificate. */
    public CertRelayServer() throws Exception
    {
        this(StubCerts.rsaKeyPair());
    }

    private CertRelayServer(KeyPair keyPair) throws Exception
    {
        this(StubCerts.issue("CN=Relay,OU=Stub,O=yessign,C=kr", keyPair, "CN=Relay,OU=Stub,O=yessign,C=kr", keyPair.getPrivate(),
                KeyUsage.keyEncipherment | KeyUsage.digitalSignature), keyPair.getPrivate());
    }

    /** A relay with the given certificate (for example one a CA in an LDAP directory issued) and its key. */
    public CertRelayServer(X509Certificate certificate, PrivateKey privateKey) throws Exception
    {
        this.certificate = certificate;
        this.privateKey = privateKey;

        String host = System.getProperty("eldelor.relay.host", "127.0.0.1");
        int port = Integer.parseInt(System.getProperty("eldelor.relay.port", "0"));
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        final byte[] certificateDer = certificate.getEncoded();
        server.createContext("/cert", exchange -> reply(exchange, 200, certificateDer));
        server.createContext("/relay", exchange -> reply(exchange, 200, relay(body(exchange), false).getBytes("UTF-8")));
        server.createContext("/qrimport", exchange -> reply(exchange, 200, relay(body(exchange), true).getBytes("UTF-8")));
        server.createContext("/qr", this::qr);
    }

    public CertRelayServer start()
    {
        server.start();
        return this;
    }

    public void stop()
    {
        server.stop(0);
    }

    /** http://host:port + path */
    public String url(String path)
    {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    public X509Certificate getCertificate()
    {
        return certificate;
    }

    /** What an export stored under the code, or null. */
    public String storedUnder(String code)
    {
        return stored.get(code);
    }

    /** Stores data under a code, as another device's export would. */
    public void store(String code, String data)
    {
        stored.put(code, data);
    }

    /** The key the device shares with the server (the result of its registration). */
    public void putDeviceKey(String deviceId, String key)
    {
        deviceKeys.put(deviceId, key);
    }

    /** The operation text ("k=v&..") the server has for a QR session. */
    public void putOperation(String sessionId, String text)
    {
        operations.put(sessionId, text);
    }

    public boolean isRegistered(String sessionId)
    {
        return registered.containsKey(sessionId);
    }

    public String signedDataOf(String sessionId)
    {
        return signedData.get(sessionId);
    }

    private String relay(String body, boolean encryptWholeReply)
    {
        try
        {
            if (!body.startsWith("encdata="))
            {
                // is the code still free?
                Map<String, String> fields = fields(body);
                return b64(stored.containsKey(fields.get("authcode")) ? "rescode=01&resmsg=EXISTS" : "rescode=00&resmsg=OK");
            }
            Map<String, String> fields = fields(new String(openEnvelope(body.substring(8)), "UTF-8"));
            String code = fields.get("authcode");
            if (code == null)
            {
                return b64("rescode=90&resmsg=BADREQUEST");
            }
            if (fields.containsKey("p12"))
            {
                stored.put(code, fields.get("p12"));
                return b64("rescode=00&resmsg=OK");
            }
            byte[] sessionKey = Base64.decode(fields.get("sessionkey"));
            String data = stored.get(code);
            if (encryptWholeReply)
            {
                String reply = data == null ? "rescode=10&resmsg=NOTFOUND" : "rescode=00&resmsg=OK&" + data;
                return base64(seed(true, sessionKey, reply.getBytes("UTF-8")));
            }
            if (data == null)
            {
                return b64("rescode=10&resmsg=NOTFOUND");
            }
            return b64("rescode=00&resmsg=OK&encdata=" + base64(seed(true, sessionKey, data.getBytes("UTF-8"))));
        }
        catch (Exception e)
        {
            return b64("rescode=99&resmsg=ERROR");
        }
    }

    private void qr(HttpExchange exchange) throws IOException
    {
        String body = body(exchange);
        try
        {
            if (body.startsWith("encData="))
            {
                String[] request = new String(openEnvelope(body.substring(8)), "UTF-8").split("\\$");
                String data = stored.get(request[0]);
                String text = data == null ? "fail$" : "suc$" + data;
                reply(exchange, 200, base64(seed(true, Base64.decode(request[1]), text.getBytes("UTF-8"))).getBytes("UTF-8"));
                return;
            }
            Map<String, String> form = new LinkedHashMap<String, String>();
            for (String pair : body.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String sid = form.get("sid");
            if (form.containsKey("signedData"))
            {
                signedData.put(sid, form.get("signedData"));
                reply(exchange, 200, "result=OK".getBytes("UTF-8"));
            }
            else if ("REGISTER".equalsIgnoreCase(form.get("operation")))
            {
                registered.put(sid, Boolean.TRUE);
                reply(exchange, 200, "result=OK".getBytes("UTF-8"));
            }
            else if ("OPERATION".equalsIgnoreCase(form.get("operation")))
            {
                String key = deviceKeys.get(form.get("deviceID"));
                String text = operations.get(sid);
                if (key == null || text == null)
                {
                    reply(exchange, 404, "unknown device or session".getBytes("UTF-8"));
                    return;
                }
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
                reply(exchange, 200, base64(seed(true, hash, text.getBytes("UTF-8"))).getBytes("UTF-8"));
            }
            else
            {
                reply(exchange, 400, "bad request".getBytes("UTF-8"));
            }
        }
        catch (Exception e)
        {
            reply(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** Opens a Base64 CMS EnvelopedData addressed to the relay's key. */
    private byte[] openEnvelope(String b64) throws Exception
    {
        ContentInfo contentInfo = ContentInfo.getInstance(new ASN1InputStream(Base64.decode(b64.replace(' ', '+'))).readObject());
        EnvelopedData enveloped = EnvelopedData.getInstance(contentInfo.getContent());
        KeyTransRecipientInfo recipient = KeyTransRecipientInfo.getInstance(
                RecipientInfo.getInstance(enveloped.getRecipientInfos().getObjectAt(0)).getInfo());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] key = rsa.doFinal(recipient.getEncryptedKey().getOctets());

        EncryptedContentInfo content = enveloped.getEncryptedContentInfo();
        byte[] iv = ASN1OctetString.getInstance(content.getContentEncryptionAlgorithm().getParameters()).getOctets();
        byte[] keyIv = new byte[key.length + iv.length];
        System.arraycopy(key, 0, keyIv, 0, key.length);
        System.arraycopy(iv, 0, keyIv, key.length, iv.length);
        return seed(false, keyIv, content.getEncryptedContent().getOctets());
    }

    /** SEED-CBC with PKCS#5 padding; keyIv is the 16-byte key followed by the 16-byte IV. */
    public static byte[] seed(boolean encrypt, byte[] keyIv, byte[] data) throws Exception
    {
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        System.arraycopy(keyIv, 0, key, 0, 16);
        System.arraycopy(keyIv, 16, iv, 0, 16);
        eldelor.jce.util.CipherUtil cipher = new eldelor.jce.util.CipherUtil("SEED", key, iv, encrypt);
        return encrypt ? cipher.doEncrypt(data) : cipher.doDecrypt(data);
    }

    /** "k=v$k=v" fields, split at the first '=' of each. */
    private static Map<String, String> fields(String text)
    {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String field : text.split("\\$"))
        {
            int eq = field.indexOf('=');
            if (eq > 0)
            {
                fields.put(field.substring(0, eq), field.substring(eq + 1));
            }
        }
        return fields;
    }

    private static String b64(String text)
    {
        try
        {
            return base64(text.getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data)
    {
        return new String(Base64.encode(data));
    }

    private static String body(HttpExchange exchange) throws IOException
    {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0)
        {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    private static void reply(HttpExchange exchange, int status, byte[] data) throws IOException
    {
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    /** Runs the relay until the process ends and prints its address. */
    public static void main(String[] args) throws Exception
    {
        CertRelayServer relay = new CertRelayServer().start();
        System.out.println("relay: " + relay.url("/relay") + "  cert: " + relay.url("/cert") + "  qr: " + relay.url("/qr"));
    }
}
