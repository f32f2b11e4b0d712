/*
 * Worker thread that runs a PBase's perform, then reports makeResult to its listener if one is
 * set.
 */
package kr.co.dorvanix.coremis.corelib.p.imp;

public class PThread extends Thread {
	public PBase mPBase;

	public PThread(PBase pPBase) {
		mPBase = pPBase;
	}

	@Override
	public void run() {
		super.run();
		mPBase.perform();
		if (mPBase.getPListener() != null) {
			mPBase.getPListener().OnResult(mPBase.makeResult());
		}
	}
}
