package com.eldelor.wizsign.app.authProtocol;

import java.math.BigInteger;

/**
 * The answering side of the password key agreement: from the caller's wA and the shared
 * authentication code it derives zS and the wB sent back (getWb).
 */
public interface AuthProtocolKeeper {

	BigInteger generateZS(String authCode, BigInteger wA);

	BigInteger getWb();
}
