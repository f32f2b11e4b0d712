package com.eldelor.wizsign.app.authProtocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;

import org.junit.Test;

/**
 * The password key agreement: caller and keeper reach the same value with the same
 * authentication code, and different values with different codes.
 */
public class AuthProtocolTest {

	/** {zC, zS, wA, wB} of one exchange. */
	private static BigInteger[] agree(AuthProtocolCaller caller, AuthProtocolKeeper keeper, String callerCode, String keeperCode) {
		caller.init();
		BigInteger wA = caller.generateWA();
		BigInteger zS = keeper.generateZS(keeperCode, wA);
		BigInteger wB = keeper.getWb();
		assertNotNull(wB);
		BigInteger zC = caller.generateZC(callerCode, caller.getSA(), wA, wB);
		return new BigInteger[] { zC, zS, wA, wB };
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

	@Test
	public void staticCallerAgreesWithTheRevisedKeeper() {
		// AuthProtocol hashes toByteArray(), the revised keeper the bytes without a sign byte:
		// the two agree when neither wA nor wB fills its top byte
		String code = AuthProtocol.generateAuthCode();
		boolean compared = false;
		for (int i = 0; i < 64 && !compared; i++) {
			BigInteger[] r;
			try {
				r = agree(new AuthProtocol(), new AuthProtocolRevised(), code, code);
			} catch (ArithmeticException notInvertible) {
				continue;    // AuthProtocol has no retry (AuthProtocolAvoidNotInvertible's part)
			}
			if (r[2].bitLength() % 8 != 0 && r[3].bitLength() % 8 != 0) {
				assertEquals(r[0], r[1]);
				compared = true;
			}
		}
		assertTrue(compared);
	}
}
