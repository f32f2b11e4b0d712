/*
 * Keeps only q, r, sa and wb on the instance and passes the other values as arguments. generateWA
 * draws sa and returns wA = g^sa mod q. generateZS computes the other side: it draws sB, stores wB
 * and returns zS. generateZC rebuilds the client proof from authCode, sA, wA and wB. Big integers
 * are hashed through toByteArrayIgnoreSignBit, so the digests differ from hashing toByteArray()
 * output whenever that output has a leading zero byte.
 */
package com.eldelor.wizsign.app.authProtocol;

import org.bouncycastle.util.encoders.HexEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.logging.Logger;

import eldelor.jce.provider.EldeLorProvider;

public class AuthProtocolRevised implements AuthProtocolCaller, AuthProtocolKeeper {

    public static final Logger LOG = Logger.getLogger(AuthProtocolRevised.class.getName());

    static {
        Security.addProvider(new EldeLorProvider());
    }

    public BigInteger q;
    public BigInteger r;
    public BigInteger sa;
    public BigInteger wb;

    /**
     * Filled on first use. The other methods reach q through this getter or through getR.
     */
    public BigInteger getQ() {
        if (q == null) {
            q = new BigInteger("116675994497101486868759666897638244231061160746732748921817612266388814971034065289033254484816702723755828422437183372042368270950996346850804806769283263603633987733766664349488777837935459048838089682554153357222076220949516653431337057075584745034686186408538786903565625373676277918436345091130784696783", 10);
        }
        return q;
    }

    /**
     * r = (q-1)/2, computed lazily from getQ.
     */
    public BigInteger getR() {
        if (r == null) {
            r = getQ().subtract(BigInteger.valueOf(1L)).divide(BigInteger.valueOf(2L));
        }
        return r;
    }

    public BigInteger getG() {
        return BigInteger.valueOf(2L);
    }

    @Override
    public BigInteger getWb() {
        return wb;
    }

    public BigInteger generateSb() {
        return generateRandomBigInteger(BigInteger.valueOf(1L), getR().subtract(BigInteger.valueOf(1L)));
    }

    public MessageDigest createMessageDigest() {
        try {
            return MessageDigest.getInstance("SHA256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] encodeLength (int i)  throws Exception  {
        byte[] result;

        if (i < 128) {
            result = new byte[] { (byte) i };
        } else if ((i >= 128) & (i < 16384)) {
            result = new byte[] { (byte) (128 | (i >>> 7)), (byte) (i & 127) };
        } else {
            throw new Exception("i의 범위가 초과하였습니다.");
        }

        return result;
    }

    private byte[] encodeBytes(byte[] bytes) {
        byte[] result = null;

        try {
            byte[] preamble = encodeLength(bytes.length);
            result = new byte[preamble.length + bytes.length];
            System.arraycopy(preamble, 0, result, 0, preamble.length);
            System.arraycopy(bytes, 0, result, preamble.length, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private byte[] sha1Digest(String message) {
        byte[] result = null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            result = md.digest(message.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public BigInteger generateJ(String authCode) {
        BigInteger pi = generatePi(authCode);
        return getG().modPow(pi, getQ());
    }

    /**
     * pi = SHA-256(20 || SHA-1(authCode)), read as an unsigned integer.
     */
    public BigInteger generatePi(String authCode) {
        MessageDigest md = createMessageDigest();
        md.update(encodeBytes(sha1Digest(authCode)));
        byte[] digestBytes = md.digest();
        return new BigInteger(1, digestBytes);
    }

    /**
     * Returns (sA*h1 + pi)^-1 mod r, and throws ArithmeticException when that value is not
     * invertible mod r.
     */
    public BigInteger generateInverseJ(String authCode, BigInteger sA, BigInteger tempJA) throws ArithmeticException {
        BigInteger pi = generatePi(authCode);
        BigInteger tmpJA = sA.multiply(tempJA);
        tmpJA = tmpJA.add(pi);

        return tmpJA.modInverse(getR());
    }

    /**
     * wB = (g^pi * wA^h1)^sB mod q, where h1 = SHA-256(0x01 || wA bytes).
     */
    public BigInteger calculateWb(String authCode, BigInteger sB, BigInteger wA) {
        BigInteger j = generateJ(authCode);

        MessageDigest md = createMessageDigest();
        md.update((byte) 1);
        md.update(this.toByteArrayIgnoreSignBit(wA));

        BigInteger tempJA = new BigInteger(1, md.digest());
        BigInteger jA = wA.modPow(tempJA, getQ());

        return j.multiply(jA).modPow(sB, getQ());
    }

    @Override
    public BigInteger generateZS(String authCode, BigInteger wA) {
        // Each call draws a new sB, so repeated calls give different zS and wB.
        BigInteger sB = generateSb();
        BigInteger wB = calculateWb(authCode, sB, wA);

        MessageDigest md = createMessageDigest();
        md.update((byte) 2);
        md.update(this.toByteArrayIgnoreSignBit(wA));
        md.update(this.toByteArrayIgnoreSignBit(wB));

        BigInteger tempKA = new BigInteger(1, md.digest());
        BigInteger zS = getG().modPow(tempKA, getQ());
        zS = wA.multiply(zS).modPow(sB, getQ());
        // Kept for getWb; the next call replaces it.
        wb = wB;

        return zS;
    }

    /**
     * The bit size comes from max's bit length, as for a 1023-bit max: power lies in 511..1021.
     * The loop redraws until the value exceeds 1, so the result is at least 2 and below 2^power.
     */
    public BigInteger generateRandomBigInteger(BigInteger min, BigInteger max) {
        int toggle = (max.bitLength() - 1) / 2;
        int parameter = ((max.bitLength() - 1) - toggle) / 255;

        SecureRandom rand = new SecureRandom();
        int power = (rand.nextInt() & 0xff) * parameter + toggle;

        for (;;){
            BigInteger retVal = new BigInteger(power, rand);
            if (BigInteger.valueOf(1L).compareTo(retVal) < 0) {
                return retVal;
            }
        }
    }

    @Override
    public BigInteger getSA() {
        return sa;
    }

    public BigInteger generateSa() {
        BigInteger r = getR();
        return generateRandomBigInteger(BigInteger.valueOf(1L), r.subtract(BigInteger.valueOf(1L)));
    }

    @Override
    public BigInteger generateWA() {
        BigInteger sA = generateSa();
        BigInteger wA = getG().modPow(sA, getQ());
        // Stored so getSA returns the exponent behind this wA.
        this.sa = sA;

        return wA;
    }

    @Override
    public BigInteger generateZC(String authCode, BigInteger sA, BigInteger wA, BigInteger wB) {
        MessageDigest md = createMessageDigest();
        md.update((byte) 2);
        md.update(this.toByteArrayIgnoreSignBit(wA));
        md.update(this.toByteArrayIgnoreSignBit(wB));

        byte[] tempDigest = md.digest();
        BigInteger digestBigInt = new BigInteger(1, tempDigest);

        md.reset();
        md.update((byte) 1);
        md.update(this.toByteArrayIgnoreSignBit(wA));

        byte[] tempJA = md.digest();
        BigInteger tmpJA = new BigInteger(1, tempJA);

        // (h2 + sA) mod r, as in the server's exponent.
        digestBigInt = digestBigInt.add(sA);
        digestBigInt = digestBigInt.mod(getR());
        tmpJA = generateInverseJ(authCode, sA, tmpJA);
        tmpJA = digestBigInt.multiply(tmpJA);
        // The fields r and q are read directly; getR() above has already filled both.
        BigInteger zC = tmpJA.mod(r);
        zC = wB.modPow(zC, q);

        return zC;
    }

    public static String generateAuthCode() {
        // nextInt(89999) + 10000 gives five digits, from 10000 to 99998.
        return Integer.toString(new SecureRandom().nextInt(89999) + 10000);
    }

    /**
     * An IOException from the encoder is rethrown unchecked.
     */
    public String encodeHexString(byte[] message) {
        try {
            HexEncoder encoder = new HexEncoder();
            ByteArrayOutputStream sink = new ByteArrayOutputStream();
            encoder.encode(message, 0, message.length, sink);
            return sink.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the value as an unsigned big-endian byte array, without the
     * extra leading sign byte that <code>toByteArray()</code> may add.
     */
    public byte[] toByteArrayIgnoreSignBit(BigInteger bigInt) {
        try {
            // 255 gives "ff", decoded to [0xFF], where toByteArray gives [0x00, 0xFF]. 256 gives
            // "100", padded to "0100", decoded to [0x01, 0x00]. Zero decodes to a single 0x00
            // byte.
            String hexString = bigInt.toString(16);

            if (hexString.length() % 2 != 0) {
                hexString = "0" + hexString;
            }

            HexEncoder encoder = new HexEncoder();
            ByteArrayOutputStream decoded = new ByteArrayOutputStream();
            encoder.decode(hexString, decoded);

            return decoded.toByteArray();

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Nothing to prepare, since getQ and getR initialise lazily.
     */
    @Override
    public void init() {
    }
}
