package com.dalleria.mvaccine.crypto;

/**
 * Checks a signing request before it goes to the HSM: 0 when it can be sent, -201 for an empty
 * certificate name, -202 for empty data, -203 for data over 4096 bytes.
 */
public class SignatureRequest {
    public static final int MAX_DATA = 4096;

    public int validate(String certName, byte[] data) {
        if (certName == null || certName.length() == 0)
            return -201;
        if (data == null || data.length == 0)
            return -202;
        if (data.length > MAX_DATA)
            return -203;
        return 0;
    }
}
