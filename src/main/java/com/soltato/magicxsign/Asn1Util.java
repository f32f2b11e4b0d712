/*
 * Static byte helpers for hex dumping, bounds-checked sub-array copying, and stripping the tag and
 * length header from a DER-encoded element; the methods share no state and do not call one
 * another.
 */
package com.soltato.magicxsign;

import java.math.BigInteger;
import java.nio.ByteBuffer;

/** @class Asn1Util
 * - ASN.1 util...
 *
*/			
  
public final class Asn1Util
{
   
	// Cr/Lf
	static {
		new String(new byte[]{0x0D, 0x0A});
	}
    /**
     * Convert byte array to hex string
     * @param   byte[] b    Byte array value
     * @return  String   Hex String value
     */
    public static String toHexString(byte b[], int nSize) {
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < nSize; i++) {
            strBuffer.append("0123456789ABCDEF".charAt((b[i] & 0xf0) >> 4));
            strBuffer.append("0123456789ABCDEF".charAt(b[i] & 0x0f));
            strBuffer.append(" ");
        }
        return (strBuffer.toString());
    }

    /**
     * Copy range from object
     *
     * @param source input
     * @param offset start offset
     * @param size copy size
     * @return output
     *
     */
    public static byte[] copyRange(byte[] source, int offset, int size) throws Exception {

        // A range ending exactly at the array end is accepted, e.g. offset 2 and size 3 on a
        // 5-byte array.
        if (offset >= source.length || offset < 0 || offset + size > source.length)
            throw new MagicXSign_Exception("Not Invalid Input", 1004);

        byte destination[];
        destination = new byte[size];

        System.arraycopy(source, offset, destination, 0, size);
        return destination;
    }

    public static byte[] unwrapDer(byte[] der, int[] len) throws Exception {
        int index = 2;
        int length;

        // In long form the low 7 bits count the length bytes that follow, so 0x82 0x01 0x00 gives
        // length 256 and content starting at index 4; len[0] receives that length, while the
        // returned array holds every byte from the content start to the end of der.
        if ((der[1] & 0x80) != 0) {
            int nToken = der[1] & 0x7f;
            byte[] sizeBuf = new byte[nToken];
            System.arraycopy(der, 2, sizeBuf, 0, sizeBuf.length);

            length = new BigInteger(1, sizeBuf).intValue();
            index += nToken;
        } else {
            length = der[1];
        }


        // For a BIT STRING (tag 0x03), a leading zero unused-bits byte is skipped as well.
        if (der[0] == 0x03 && der[index] == 0x00)
            index++;

        ByteBuffer out = ByteBuffer.allocate(der.length - index);
        if (out == null)
            throw new MagicXSign_Exception("Output ByteBuffer Allocation is Failed", 1002);

        out.put(der, index, der.length - index);

        len[0] = length;
        return out.array();
    }
}
