package com.dalleria.mvaccine.crypto;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Request builders and reply parsers of the HSM protocol; KSHsmNet frames them as records
 * [type][lenHi][lenLo] + payload. Every reply payload starts with a signed 16-bit result code
 * (0 = done, negative = refused) followed by the body. Names and texts are UTF-8; a list is
 * [count(2)] + count x ([len(2)] + bytes).
 * <pre>
 *  type  request                              reply body
 *     1  [key index]                          key part (two fetches open a session)
 *     2  package name                         [purpose]
 *   101  package name                         [mode][policy count] + certificate list
 *   111  certificate name                     certificate list of that name
 *   102  [1] + certificate name               [len(2)] cert DER + [len(2)] key reference
 *   102  [2] + package name (EM)              -
 *    12  certificate name (mode 2)            -
 *   105  [len(2)] name + [len(2)] data        signature (PKCS#1 v1.5) of data
 *   103  package name                         [status][n] + n x ([len(2)] + text)
 *    10  package name (mode 2)                source text
 *   230  message                              receipt
 * </pre>
 * Codes of the stand-in HSM: -501 unknown certificate name, -502 expired certificate, -505 bad
 * request.
 */
public class HsmClientBase {
    public static final int ERR_TOO_LONG = -103;

    public int status;
    public int mode = 1;
    public int count;
    public int errorCode;
    public int policyCount;
    public byte[][] entries;
    public byte[][] acceptableCerts;
    public byte[] payload;
    public byte[] data;
    public byte[] certDer;
    public byte[] certBytes;

    protected final String packageName;
    private int keyIndex;
    private String selectedName = "";

    public HsmClientBase(Context ctx) {
        this(ctx == null ? "" : ctx.getPackageName(), ctx);
    }

    public HsmClientBase(String packageName, Context ctx) {
        this.packageName = packageName == null ? "" : packageName;
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void putBlock(ByteArrayOutputStream out, byte[] b) {
        out.write(b.length >> 8 & 0xff);
        out.write(b.length & 0xff);
        out.write(b, 0, b.length);
    }

    private static int u16(byte[] b, int off) {
        return (b[off] & 0xff) << 8 | (b[off + 1] & 0xff);
    }

    /** Result code at the start of a reply. */
    protected static int code(byte[] rsp) throws HsmException {
        if (rsp == null || rsp.length < 2)
            throw new HsmException("Reply too short");
        return (short) u16(rsp, 0);
    }

    private static byte[] body(byte[] rsp) {
        return Arrays.copyOfRange(rsp, 2, rsp.length);
    }

    private static byte[][] readList(byte[] b, int off) throws HsmException {
        if (b.length < off + 2)
            throw new HsmException("Bad certificate list");
        int n = u16(b, off);
        byte[][] out = new byte[n][];
        off += 2;
        for (int i = 0; i < n; i++) {
            if (b.length < off + 2 || b.length < off + 2 + u16(b, off))
                throw new HsmException("Bad certificate list");
            out[i] = Arrays.copyOfRange(b, off + 2, off + 2 + u16(b, off));
            off += 2 + out[i].length;
        }
        return out;
    }

    // ---- requests ----

    public byte[] buildRequest() {
        return utf8(packageName);
    }

    public byte[] buildKeyRequest() {
        return new byte[]{(byte) ++keyIndex};
    }

    public byte[] buildInitRequest() {
        return utf8(packageName);
    }

    public byte[] buildCertRequest(String certName) {
        if (certName == null)
            return null;
        selectedName = certName;
        return utf8(certName);
    }

    public byte[] buildCertificateRequest() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        byte[] name = utf8(selectedName);
        out.write(name, 0, name.length);
        return out.toByteArray();
    }

    public byte[] buildEmRequest() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        byte[] pkg = utf8(packageName);
        out.write(pkg, 0, pkg.length);
        return out.toByteArray();
    }

    public byte[] buildFetch() {
        return utf8(packageName);
    }

    public byte[] buildSourceRequest() {
        return utf8(packageName);
    }

    public byte[] encodeName(String certName) {
        return utf8(certName);
    }

    /** Signing request for 105; null (errorCode set) when it would not fit one record. */
    public byte[] wrap(String certName, byte[] toSign) {
        byte[] name = utf8(certName);
        if (name.length + toSign.length + 4 > 8192) {
            errorCode = ERR_TOO_LONG;
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        putBlock(out, name);
        putBlock(out, toSign);
        return out.toByteArray();
    }

    public byte[] wrapMessage(byte[] message) {
        return message.clone();
    }

    /** Body of a 230 reply; a refusal throws. */
    public byte[] unwrapMessage(byte[] rsp) throws HsmException {
        int c = code(rsp);
        if (c != 0)
            throw new HsmException("HSM refused the message: " + c);
        return body(rsp);
    }

    // ---- replies ----

    public int parseFetchCode(byte[] rsp) throws HsmException {
        return code(rsp);
    }

    public void handleInit(byte[] rsp) throws HsmException {
        status = code(rsp);
        if (status != 0)
            return;
        if (rsp.length < 4)
            throw new HsmException("Init reply too short");
        mode = rsp[2];
        policyCount = rsp[3] & 0xff;
        acceptableCerts = readList(rsp, 4);
        count = acceptableCerts.length;
    }

    public int parseResult(byte[] rsp) throws HsmException {
        int c = code(rsp);
        if (c == 0) {
            acceptableCerts = readList(rsp, 2);
            count = acceptableCerts.length;
        }
        return c;
    }

    public int parseCertificate(byte[] rsp) throws HsmException {
        int c = code(rsp);
        if (c != 0)
            return c;
        byte[][] parts = new byte[2][];
        int off = 2;
        for (int i = 0; i < 2; i++) {
            if (rsp.length < off + 2 || rsp.length < off + 2 + u16(rsp, off))
                throw new HsmException("Bad certificate reply");
            parts[i] = Arrays.copyOfRange(rsp, off + 2, off + 2 + u16(rsp, off));
            off += 2 + parts[i].length;
        }
        certDer = parts[0];
        certBytes = parts[1];
        return 0;
    }

    public void handleStatus(byte[] rsp) throws HsmException {
        status = code(rsp);
    }

    /** Result of a 105 request; on success the signature is in data. */
    public int parseStatus(byte[] rsp) throws HsmException {
        status = code(rsp);
        if (status == 0)
            data = body(rsp);
        return status;
    }

    public void parseSourceResponse(byte[] rsp) throws HsmException {
        int c = code(rsp);
        if (c != 0 || rsp.length < 4) {
            status = -1;
            entries = new byte[][]{new byte[0]};
            count = 0;
            return;
        }
        status = rsp[2];
        int n = rsp[3] & 0xff, off = 4;
        entries = new byte[Math.max(n, 1)][];
        entries[0] = new byte[0];
        for (int i = 0; i < n; i++) {
            if (rsp.length < off + 2 || rsp.length < off + 2 + u16(rsp, off))
                throw new HsmException("Bad source reply");
            entries[i] = Arrays.copyOfRange(rsp, off + 2, off + 2 + u16(rsp, off));
            off += 2 + entries[i].length;
        }
        count = n;
        payload = entries[0];
    }

    public void handleSourceResponse(byte[] rsp) throws HsmException {
        status = code(rsp);
        data = status == 0 ? body(rsp) : new byte[0];
    }

    public int parseEmResponse(byte[] rsp) throws HsmException {
        return code(rsp);
    }
}
