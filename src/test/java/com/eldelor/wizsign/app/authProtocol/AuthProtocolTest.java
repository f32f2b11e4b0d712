package com.eldelor.wizsign.app.authProtocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.math.BigInteger;

import org.junit.Test;

/**
 * The password key agreement: caller and keeper reach the same value with the same
 * authentication code, and different values with different codes.
 */
public class AuthProtocolTest {

	private static BigInteger[] agree(AuthProtocolCaller caller, AuthProtocolKeeper keeper, String callerCode, String keeperCode) {
		caller.init();
		BigInteger wA = caller.generateWA();
		BigInteger zS = keeper.generateZS(keeperCode, wA);
		BigInteger wB = keeper.getWb();
		assertNotNull(wB);
		BigInteger zC = caller.generateZC(callerCode, caller.getSA(), wA, wB);
		return new BigInteger[] { zC, zS };
	}

	@Test
	public void revisedSidesAgreeOnlyWithTheSameCode() {
		String code = AuthProtocolRevised.generateAuthCode();
		BigInteger[] same = agree(new AuthProtocolAvoidNotInvertible(code), new AuthProtocolRevised(), code, code);
		assertEquals(same[0], same[1]);

		String other = code.equals("12345") ? "54321" : "12345";
		BigInteger[] diff = agree(new AuthProtocolAvoidNotInvertible(other), new AuthProtocolRevised(), other, code);
		assertNotEquals(diff[0], diff[1]);
	}
}
