/*
 * Drives a framed request/response protocol with a remote server over one HsmSocket. Each request
 * is a 3-byte header (a type byte plus a big-endian length) followed by the payload, written by
 * sendRecord; each reply is read back by readResponse. ensureConnected opens the socket when
 * needed and runs two key-request round trips before handshake, certificate-status and message
 * calls, then sets connected so later calls skip them. The higher methods build a payload with a
 * helper, send it with a fixed type code and parse the reply into fields such as status, entries,
 * payload and data, which getters then read. getAcceptableList, putSignature and putEM turn
 * exceptions into codes: -101 for IOException and -1 otherwise.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class KSHsmNet extends HsmClientBase implements Parcelable {
    public static final String EMPTY_STRING = "";
    /**
     * Each constructor stores itself here, so this always refers to the most recently constructed
     * client.
     */
    public static KSHsmNet instance;
    /**
     * Set to true only at the end of a successful ensureConnected and set back to false by
     * closeHsmSocket; while it is true, the key exchange is skipped.
     */
    public boolean connected;
    public String host = null;
    public int port;
    /**
     * Created on first use by isPurpose or ensureConnected and set back to null by closeHsmSocket.
     */
    public HsmSocket socket = null;
    /**
     * relayEnabled and relayCertificate are only read, through getters, in this class.
     */
    public boolean relayEnabled;
    public Certificate2 relayCertificate;
    /**
     * Holds the cn last passed to putSignature in mode 1 once its validation succeeded.
     */
    public String signatureCertPath;

    /**
     * Stores host and port as given and opens no connection; the socket is created on first use.
     */
    public KSHsmNet(String host, int port, Context ctx) {
        super(ctx);
        this.host = host;
        this.port = port;
        this.connected = false;
        instance = this;
    }

    public KSHsmNet(String host, int port, String packageName, Context ctx) {
        super(packageName, ctx);
        this.host = host;
        this.port = port;
        this.connected = false;
        instance = this;
    }

    /**
     * If close throws, including when socket is already null, the exception is only logged and
     * socket and connected keep their previous values.
     */
    public void closeHsmSocket() {
        try {
            this.socket.close();
            this.socket =  null;
            this.connected = false;
        } catch (Exception e) {
            Logger2.log(StringDecoderA.decode(""));
        }
    }

    /**
     * Opens the socket if needed but skips ensureConnected's key exchange. It sends the
     * buildRequest payload as record type 2 and returns the third byte of the reply; a reply
     * shorter than three bytes throws ArrayIndexOutOfBoundsException.
     */
    public byte isPurpose() throws IOException, Exception, HsmException {
        if (this.socket == null) {
            this.socket = new HsmSocket(this.host, this.port);
        }else{
            Logger2.log(StringDecoderB.decode(""));
        }

        byte[] reqData = null;
        reqData = buildRequest();
        Logger2.dump(StringDecoderA.decode(""), reqData);

        sendRecord(reqData, 2);

        byte[] rspData = this.readResponse();
        Logger2.dump(StringDecoderB.decode(""), rspData);
        return rspData[2];
    }

    /**
     * The result mixes two meanings: a non-zero handshake code is passed back as is, and otherwise
     * the result is the number of unexpired certificates from CertList.load. For example, three
     * stored certificates with one expired give 2, and no valid certificates give 0, the same as
     * the handshake's success code.
     */
    public int getAcceptableList() {
        int code = 0;
        try {
            code = sendHandshake();
            if (code != 0) {
                return code;
            }

            Vector certs = CertList.load(this);
            int count = 0;
            for (int i = 0; i < certs.size(); i++) {
                if (!((Certificate2) certs.elementAt(i)).isExpired()) {
                    count++;
                }
            }
            code = count;
            return code;

        } catch (HsmException e) {
            Logger2.log(e.toString());
            return -1;
        } catch (IOException e) {
            Logger2.log(e.toString());
            return -101;
        } catch (Exception e) {
            Logger2.log(e.toString());
            return -1;
        }
    }

    /**
     * Wraps data, sends it as record type 230 on an exchanged session and returns the unwrapped
     * reply; failures propagate to the caller.
     */
    public byte[] putMsgToBill(byte[] data) throws IOException, Exception, HsmException {
        ensureConnected();

        Logger2.log(StringDecoderA.decode(""));

        sendRecord(wrapMessage(data), 230);

        Logger2.log(StringDecoderB.decode(""));
        byte[] resp = unwrapMessage(readResponse());
        Logger2.log(StringDecoderA.decode(""));
        return resp;
    }

    /**
     * The two fetchCode round trips run in sequence and each must return 0. Otherwise HsmException
     * stops the call before connected is set, so the next call repeats the full exchange on the
     * same socket.
     */
    private void ensureConnected() throws IOException, Exception, HsmException {
        if (this.socket == null) {
            this.socket = new HsmSocket(this.host, this.port);
        }else{
            Logger2.log(StringDecoderA.decode(""));
        }

        if (!this.connected) {
            Logger2.log(StringDecoderB.decode(""));

            int code = fetchCode();
            Logger2.log(StringDecoderA.decode("") + code);
            Logger2.log(StringDecoderB.decode(""));
            if (code != 0) {
                throw new HsmException("Key exchange failed: " + code);
            }

            code = fetchCode();
            Logger2.log(StringDecoderA.decode("") + code);
            if (code != 0) {
                throw new HsmException("Key exchange failed: " + code);
            }
        } else {
            Logger2.log(StringDecoderA.decode(""));
        }
        this.connected = true;
    }

    /**
     * Returns the status value left by the most recent parse, without any network traffic.
     */
    public int getShouldShowSource() {
        int code = 0;
        Logger2.log(StringDecoderB.decode("") + status);
        code = status;
        return code;
    }

    /**
     * Builds text only from values an earlier exchange left behind; nothing is sent. In mode 1,
     * status picks the source: 18 joins the first count entries, each followed by a newline; -1
     * and 2 use entries[0]; 3, 4, 19 and 20 use payload; 1 and 17 give null; any other status
     * gives an empty string. Mode 2 decodes data with the platform charset, and other modes give
     * null.
     */
    public String getPlainText() {
        StringBuffer sb = new StringBuffer();
        Logger2.log(EMPTY_STRING, StringDecoderB.decode("") + status);
        if (mode == 1) {
            switch (status) {
                case 18:
                    for (int i = 0; i < this.count; i++) {
                        try {
                            sb.append(new String(this.entries[i], StringDecoderA.decode("")) + '\n');
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    return null;
                case -1:
                case 2:
                    try {
                        sb.append(new String(this.entries[0], StringDecoderA.decode("")));
                    } catch (UnsupportedEncodingException e2) {
                        e2.printStackTrace();
                    }
                    Logger2.log(EMPTY_STRING, StringDecoderB.decode("") + sb);
                    break;
                case 3:
                case 4:
                case 19:
                case 20:
                    try {
                        sb.append(new String(this.payload, StringDecoderA.decode("")));
                        Logger2.log(EMPTY_STRING, StringDecoderB.decode("") + sb);
                    } catch (UnsupportedEncodingException e3) {
                        e3.printStackTrace();
                    }
                    break;
                case 17:
                    return null;
                default:
                    break;
            }
            Logger2.log(EMPTY_STRING, StringDecoderB.decode("") + sb.toString());
            return sb.toString();
        } else if (mode == 2) {
            return new String(this.data);
        }

        return null;
    }

    /**
     * Unlike getPlainText, this first sends a request and parses the reply: type 103 in mode 1,
     * type 10 in mode 2. Its status table also differs: 1 returns entries[0], 17 joins entries the
     * same way as 18, and statuses outside the listed cases give an empty string. Encoding
     * failures propagate instead of being printed.
     */
    public String getSource() throws IOException, Exception, HsmException {

        if (mode == 1) {
            StringBuffer sb = new StringBuffer();

            byte[] reqData = null;
            reqData = buildFetch();
            Logger2.log(EMPTY_STRING, StringDecoderA.decode("") + reqData);
            sendRecord(reqData, 103);
            byte[] rspData = this.readResponse();
            Logger2.log(EMPTY_STRING, StringDecoderB.decode("") + rspData);
            parseSourceResponse(rspData);
            Logger2.log(EMPTY_STRING, StringDecoderA.decode("") + status);
            switch (status) {
                case -1:
                case 1:
                case 2:
                    // entries[0] is decoded here with the platform default charset, not the named
                    // charset used in the other branches.
                    sb.append(new String(this.entries[0]));
                    Logger2.log(EMPTY_STRING, StringDecoderB.decode("") + this.entries);
                    Logger2.log(EMPTY_STRING, StringDecoderA.decode("") + sb);
                    break;
                case 3:
                case 4:
                case 19:
                case 20:
                    sb.append(new String(payload, StringDecoderB.decode("")));
                    Logger2.log(EMPTY_STRING, StringDecoderA.decode("") + payload);
                    Logger2.log(EMPTY_STRING, StringDecoderB.decode("") + sb);
                    break;
                case 17:
                case 18:
                    // Each of the first count entries gets a trailing newline, so two entries
                    // produce two lines that each end in a newline.
                    for (int i = 0; i < this.count;
                         ++i) {
                        sb.append(new String(this.entries[i], StringDecoderA.decode("")) + '\n');

                    }
                    Logger2.log(EMPTY_STRING, StringDecoderB.decode("") + this.entries);
                    Logger2.log(EMPTY_STRING, StringDecoderA.decode("") + sb);
                    break;
            }
            return sb.toString();
        } else if (mode == 2) {
            // Mode 2 uses its own request type and response handler and returns data as
            // platform-charset text.
            sendRecord(buildSourceRequest(), 10);
            handleSourceResponse(readResponse());
            return new String(this.data);
        }

        return null;
    }

    /**
     * Sends the certificate request as record type 102, parses the reply into a code and then
     * saves the certificate files; a failed save returns -100 in place of the parsed code. This
     * path does not call ensureConnected, so the socket must already be open.
     */
    public int getCertificate() throws IOException, Exception, HsmException {
        int code = 0;
        // Send certificate request.
        byte[] reqData = buildCertificateRequest();
        sendRecord(reqData, 102);
        byte[] rspData = this.readResponse();
        Logger2.dump(StringDecoderB.decode(""), rspData);
        code = parseCertificate(rspData);
        if (!storeCertificates()) {
            return -100;
        }
        return code;
    }

    /**
     * Uses the same counting and exception mapping as the no-argument overload, but the gate is a
     * certificate-status query for cn instead of the init handshake. Its returned error codes can
     * therefore include -200 and the -50x values from requestCertStatus.
     */
    public int getAcceptableList(String cn) {
        int code = 0;
        try {
            code = requestCertStatus(cn);
            Logger2.log(new StringBuilder().insert(0, StringDecoderA.decode("")).append(code).append(StringDecoderB.decode("")).toString());
            if (code != 0) {
                Logger2.log(new StringBuilder().insert(0, StringDecoderA.decode("")).append(code).append(StringDecoderB.decode("")).toString());
                return code;
            }

            Vector certs = CertList.load(this);
            int count = 0;
            for (int i = 0; i < certs.size(); i++) {
                if (!((Certificate2) certs.elementAt(i)).isExpired()) {
                    count++;
                }
            }
            return count;
        } catch (HsmException e) {
            Logger2.log(e.toString());
            return -1;
        } catch (IOException e) {
            Logger2.log(e.toString());
            return -101;
        } catch (Exception e) {
            Logger2.log(e.toString());
            return -1;
        }
    }

    /**
     * Returns 0 on success; otherwise it returns the validation code, the errorCode field, the
     * parsed status, or -101 for IOException and -1 for other exceptions. Mode 1 sends the wrapped
     * request as type 105 directly. Any other mode first sends the encoded cn as type 12 and
     * handles that reply before the same type 105 step.
     */
    public int putSignature(String cn, byte[] data) {
        int code = 0;
        SignatureRequest req = new SignatureRequest();

        if (this.mode == 1) {
            try {
                // Valdate request.
                code = req.validate(cn, data);
                Logger2.log(StringDecoderA.decode(""), StringDecoderB.decode("") + code);

                if (code != 0) {
                    return code;
                }

                // Only this branch records cn, so calls in other modes leave getSignatureCertPath
                // unchanged.
                this.signatureCertPath = cn;
                // wrap must run before the wipe because it reads data. The caller's array is
                // zeroed even when wrap returns null, so the caller cannot reuse it afterwards.
                byte[] packet = wrap(cn, data);

                // Clear data.
                int i = 0, length = data.length;
                for (; i < length; i++)
                    data[i] = 0;

                // Send request.
                if (packet != null) {
                    sendRecord(packet, 105);
                } else {
                    Logger2.log(StringDecoderA.decode(""), StringDecoderB.decode("") + this.errorCode);
                    // A null packet returns the errorCode field without sending anything.
                    return this.errorCode;
                }

                byte[] rspData = this.readResponse();
                code = parseStatus(rspData);
                Logger2.log(StringDecoderA.decode(""), StringDecoderB.decode("") + code);
            } catch (HsmException e) {
                Logger2.log(e.toString());
                return -1;
            } catch (IOException e) {
                Logger2.log(e.toString());
                return -101;
            } catch (Exception e) {
                Logger2.log(e.toString());
                return -1;
            }
        } else {
            try {
                // Valdate request.
                code = req.validate(cn, data);
                Logger2.log(StringDecoderA.decode(""), StringDecoderB.decode("") + code);

                if (code != 0) {
                    return code;
                }

                byte[] packet = null;
                packet = this.encodeName(cn);
                sendRecord(packet, 12);
                byte[] rspData = this.readResponse();
                handleStatus(rspData);
                // Same order as in mode 1: wrap, then zero the caller's data, then send.
                packet = wrap(cn, data);
                int i = 0, length = data.length;
                for (; i < length; i++)
                    data[i] = 0;

                sendRecord(packet, 105);
                rspData = this.readResponse();
                code = parseStatus(rspData);
            } catch (HsmException e) {
                Logger2.log(e.toString());
                return -1;
            } catch (IOException e) {
                Logger2.log(e.toString());
                return -101;
            } catch (Exception e) {
                Logger2.log(e.toString());
                return -1;
            }
        }

        if (code != 0) {
            Logger2.log(StringDecoderA.decode(""), StringDecoderB.decode("") + code);
            return code;
        }

        return 0;
    }

    public int getNumberOfPolicy() {
        return this.policyCount;
    }

    public String getSignatureCertPath() {
        return this.signatureCertPath;
    }

    /**
     * Decodes payload with the platform default charset.
     */
    public String getAlternationSignsource() {
        return new String(this.payload);
    }

    public boolean shouldDoRelay() {
        return this.relayEnabled;
    }

    public Certificate2 getRelayCertificate() {
        return this.relayCertificate;
    }

    /**
     * Returns the internal array itself, so changes made by the caller affect this client.
     */
    public byte[][] getAcceptablelist() {
        return this.acceptableCerts;
    }

    /**
     * Returns 0 after handleInit processes the reply, -1 when no init request can be built and
     * -200 for an empty reply; HsmException and IOException from ensureConnected or the socket
     * propagate.
     */
    private int sendHandshake() throws IOException, Exception, HsmException {
        int code = 0;
        ensureConnected();

        // Send init request.
        byte[] reqData = buildInitRequest();
        Logger2.dump(StringDecoderA.decode(""), reqData);
        if (reqData != null) {
            sendRecord(reqData, 101);
        } else {
            return -1;
        }

        // Handle init response.
        byte[] rspData = readResponse();
        Logger2.dump(StringDecoderB.decode(""), rspData);
        if (rspData.length == 0) {
            return -200;
        }
        handleInit(rspData);

        return code;
    }

    /**
     * Passes through only -501, -502, -504, -505, -506 and -507 from parseResult; any other result
     * maps to 0, so -503, for example, counts as success.
     */
    private int requestCertStatus(String cn) throws IOException, Exception, HsmException {
        ensureConnected();

        byte[] reqData = buildCertRequest(cn);
        Logger2.dump(StringDecoderB.decode(""), reqData);
        if (reqData == null)
            return -1;

        // Send request.
        sendRecord(reqData, 111);
        byte[] rspData = readResponse();
        Logger2.dump(StringDecoderA.decode(""), rspData);
        if (rspData.length == 0) {
            return -200;
        }

        switch (parseResult(rspData)) {
            case -501:
                return -501;
            case -502:
                return -502;
            case -504:
                return -504;
            case -505:
                return -505;
            case -506:
                return -506;
            case -507:
                return -507;
        }
        return 0;
    }

    /**
     * One type 1 round trip of the key exchange: it returns -101 when no request can be built and
     * otherwise the code parsed from the reply.
     */
    private int fetchCode() throws IOException, Exception, HsmException {
        int code = 0;
        byte[] request = buildKeyRequest();
        if (request == null) {
            return -101;
        }
        sendRecord(request, 1);
        byte[] responseData = this.readResponse();
        code = parseFetchCode(responseData);
        return code;
    }

    /**
     * Saves the certificate held in certDer and certBytes as two files in a directory derived from
     * the certificate's organization and name, then wipes both arrays. The organization and the
     * name must each pass isPathComponent, or false is returned before anything is written; any
     * exception also gives false after its stack trace is printed.
     */
    private boolean storeCertificates() throws IOException {
        try {
            CertInfo info = new CertInfo(certDer);
            String path = EMPTY_STRING;
            String id = new String(info.organization.bytes());
            if (id.equals(EMPTY_STRING)) {
                path = EMPTY_STRING;
            } else if (id.equals(EMPTY_STRING)) {
                path = EMPTY_STRING;
            } else if (id.equals(EMPTY_STRING)) {
                path = EMPTY_STRING;
            } else if (id.equals(EMPTY_STRING)) {
                path = EMPTY_STRING;
            } else if (id.equals(EMPTY_STRING)) {
                path = EMPTY_STRING;
            } else if (id.equals(EMPTY_STRING)) {
                path = EMPTY_STRING;
            } else {
                if (!isPathComponent(id)) {
                    return false;
                }
                path = StringDecoderA.decode("") + id + EMPTY_STRING + EMPTY_STRING;
                File dir = new File(StringDecoderB.decode("") + id);
                if (!dir.exists()) {
                    // mkdir creates a single directory level, and its result is not checked.
                    dir.mkdir();
                }
                dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdir();
                }
            }

            String certName = info.name();
            if (!isPathComponent(certName)) {
                return false;
            }

            CertList.clear();
            String certPath = path + EMPTY_STRING + certName;
            File dir = new File(certPath);
            dir.mkdir();
            Logger2.dump(StringDecoderA.decode(""), certDer);
            Logger2.dump(StringDecoderB.decode(""), certBytes);

            FileStore.write(certPath + StringDecoderA.decode(""), certDer, false);
            FileStore.write(certPath + StringDecoderB.decode(""), certBytes, false);

            // Zero-fill and then null both buffers so the certificate bytes do not stay in this
            // object once they are on disk; the dumps after the wipe log only zeros.
            int i = 0, length = certDer.length;
            for (; i < length; i++)
                certDer[i] = 0;
            Logger2.dump(StringDecoderA.decode(""), certDer);
            certDer = null;

            i = 0;
            length = certBytes.length;
            for (; i < length; i++)
                certBytes[i] = 0;
            Logger2.dump(StringDecoderB.decode(""), certBytes);
            certBytes = null;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Rejects null, "." and "..", and any name that contains '/', '\\' or NUL. So "ca1" passes,
     * while "../ca1" and "a/b" fail, which keeps names taken from the certificate from leaving the
     * chosen directory.
     */
    private static boolean isPathComponent(String name) {
        return name != null
                && !name.equals(".")
                && !name.equals("..")
                && name.indexOf('/') < 0
                && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0;
    }

    // *************** START SOCKET FUN ***************
    private void sendRecord(byte[] packet, int type) throws IOException, HsmException {
        // Frame layout: the type byte, then the payload length as high and low byte, then the
        // payload. A 300-byte packet of type 101 gets the header 101, 1, 44 (1*256 + 44 = 300);
        // lengths above 65535 keep only their low 16 bits.
        byte[] block = new byte[packet.length + 3];
        block[0] = (byte) type;
        block[1] = (byte) (packet.length >>> 8 & 0xFF);
        block[2] = (byte) (packet.length & 0xFF);

        System.arraycopy(packet, 0, block, 3, packet.length);
        this.socket.write(block);
    }

    private byte[] readResponse() throws EOFException, IOException, Exception, HsmException {
        byte[] header = new byte[3];
        int length = 0;

        this.socket.read(header);

        // When ProtocolConfig.version is 76, each header whose type byte is 0x0f is dropped and
        // the next header is read, until a header of another type arrives.
        if (ProtocolConfig.version == 76) {
            while (header[0] == (byte) 0x0f) {
                this.socket.read(header);
            }
        }

        Logger2.dump(StringDecoderA.decode(""), header);
        // The length is read as unsigned big-endian, so it falls in 0..65535; the bytes 0x01, 0x2C
        // give 300. Anything over 8192 throws, and 0 yields an empty array, which sendHandshake
        // and requestCertStatus turn into -200.
        length = (header[1] & 0xff) * 256 + (header[2] & 0xff);
        if (0 > length || 8192 < length) {
            throw new Exception(StringDecoderB.decode("") + length);
        }

        byte[] packet = new byte[length];
        this.socket.read(packet);
        Logger2.dump(StringDecoderA.decode(""), packet);
        Logger2.log(EMPTY_STRING, StringDecoderB.decode("") + packet);
        return packet;
    }
    // *************** END SOCKET FUN ***************

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, so a parcelled instance carries none of this client's state.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }


    public static final Parcelable.Creator CREATOR = new HsmNetCreator();

    /**
     * Uses record type 102 like getCertificate, but with a different payload and parser, and skips
     * ensureConnected; exceptions map to -101 for IOException and to -1 otherwise.
     */
    public int putEM() {
        try {
            sendRecord(buildEmRequest(), 102);
            return parseEmResponse(this.readResponse());
        } catch (HsmException e) {
            Logger2.log(e.toString());
            return -1;
        } catch (IOException e) {
            Logger2.log(e.toString());
            return -101;
        } catch (Exception e) {
            Logger2.log(e.toString());
            return -1;
        }
    }
}
