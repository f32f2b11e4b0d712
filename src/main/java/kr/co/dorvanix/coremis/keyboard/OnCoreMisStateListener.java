package kr.co.dorvanix.coremis.keyboard;

/**
 * Status of CoreMis.show: the caller's request code, a result code (IPResultCode) and its
 * message (IPResultMsg). The typed input itself comes back in onActivityResult.
 */
public interface OnCoreMisStateListener {
	public void OnCoreMisState(int requestCode, String resultCode, String resultMsg);
}
