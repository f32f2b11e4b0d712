package com.eldelor.cmp;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Bouncy Castle's CBC-MAC with the raw-key init and update names CMP's message protection calls.
 */
public class CBCBlockCipherMac extends org.bouncycastle.crypto.macs.CBCBlockCipherMac {

	public CBCBlockCipherMac(BlockCipher cipher, int macSizeInBits) {
		super(cipher, macSizeInBits);
	}

	public void init(byte[] key) {
		init(new KeyParameter(key));
	}

	public void EldeLorUpdate(byte[] in, int inOff, int len) {
		update(in, inOff, len);
	}
}
