/*
 * Maps a type code to a sender: TYPE_01 gives CNormal and TYPE_02 gives CKSign. Any other value
 * returns null, so callers must check the result.
 */
package kr.co.dorvanix.coremis.corelib.util.network;

import android.content.Context;

public class FactoryNetworkBase {

	public static CNetworkBase create(Context aContext, int aType) {
		CNetworkBase base = null;
		switch (aType) {
		case TYPE_01:
			base = new CNormal(aContext);
			break;
		case TYPE_02:
			base = new CKSign(aContext);
			break;
		}
		return base;
	}

	public static final int TYPE_01 = 1;
	public static final int TYPE_02 = 2;

}
