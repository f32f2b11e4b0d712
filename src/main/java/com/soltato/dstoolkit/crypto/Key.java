package com.soltato.dstoolkit.crypto;

/**
 * A key of the toolkit: its algorithm name and its encoded bytes.
 */
public interface Key {
    String getKeyAlg();

    byte[] getKey();
}
