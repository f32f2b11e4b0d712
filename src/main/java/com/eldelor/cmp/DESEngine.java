package com.eldelor.cmp;

/**
 * The DES block cipher under the name CMP's CBC-MAC is built on.
 */
public class DESEngine extends org.bouncycastle.crypto.engines.DESEngine {
}
