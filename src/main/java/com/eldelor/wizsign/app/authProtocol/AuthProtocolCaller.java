package com.eldelor.wizsign.app.authProtocol;

import java.math.BigInteger;

/**
 * The side of the password key agreement that starts it: sends wA = g^sA, receives wB and
 * derives zC, which equals the keeper's zS when both used the same authentication code.
 */
public interface AuthProtocolCaller {

	void init();

	BigInteger generateWA();

	BigInteger generateZC(String authCode, BigInteger sA, BigInteger wA, BigInteger wB);

	BigInteger getSA();
}
