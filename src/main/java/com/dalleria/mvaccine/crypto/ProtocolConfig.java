package com.dalleria.mvaccine.crypto;

/**
 * Protocol version of the HSM link. With version 76 the server may send keep-alive headers
 * (type 0x0f), which the client skips.
 */
public final class ProtocolConfig {
    public static int version = 1;

    private ProtocolConfig() {
    }
}
