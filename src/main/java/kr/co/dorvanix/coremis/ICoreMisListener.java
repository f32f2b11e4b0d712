package kr.co.dorvanix.coremis;

/**
 * Callback that receives a result code together with its message.
 */
public interface ICoreMisListener {
	// resultCode: 결과 코드, resultMsg: 결과 메시지
	public void onCoreMisResult(String resultCode, String resultMsg);
}
