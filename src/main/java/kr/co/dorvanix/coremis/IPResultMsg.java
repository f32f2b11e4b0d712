/*
 * Korean message text for each result code, found by exact, case-sensitive string equality in one
 * if/else chain. Each constant shares its name with the IPResultCode constant whose value it
 * answers. Adding a code therefore needs a field in both classes plus a new branch in
 * getResultMsg, or the new code silently maps to the empty string.
 */
package kr.co.dorvanix.coremis;

/**
 * <pre>
 * IS01(값 검증), IC01(정책 검증), IC02(키패턴 발급), IA01(앱 인증) 및 라이브러리 내부 에러(ID01)의
 * 결과 코드별 Message를 정의하고, getResultMsg()로 결과 코드에 맞는 Message를 반환한다.
 * </pre>
 */
public class IPResultMsg {
	
	// 값 검증 - IS01
	public static final String IS01T00 = "[값 검증] 값 검증에 성공하였습니다.";
	public static final String IS01F00 = "[값 검증] 값 검증에 실패하였습니다.";
	public static final String IS01F01 = "[값 검증] 요청 정보가 유효하지 않습니다.";
	public static final String IS01F02 = "[값 검증] 등록되지 않은 검증 정보입니다.";
	public static final String IS01F03 = "[값 검증] 값 정보가 유효하지 않습니다.";
	
	// 정책 검증 - IC01
	public static final String IC01F00 = "[정책 검증 오류] 정책 검증 오류에 실패하였습니다.";
	public static final String IC01F01 = "[정책 검증 오류] 요청 정보가 유효하지 않습니다.";
	public static final String IC01F02 = "[정책 검증 오류] 등록되지 않은 검증 정보입니다.";
	public static final String IC01F03 = "[정책 검증 오류] 정책 정보가 유효하지 않습니다.";
	/**
	 * In the IC01 group the T codes carry execution-restriction messages (rooted or jailbroken
	 * device, virtual device, blacklisted app or device), while the F codes report check failures.
	 */
	public static final String IC01T01 = "[정책 검증 오류] 루팅 또는 탈옥 단말에서의 실행을 제한합니다.";

	public static final String IC01T02 = "[정책 검증 오류] 가상 단말 환경에서의 실행을 제한합니다.";
	public static final String IC01T03 = "[정책 검증 오류] 블랙리스트에 등록된 앱이 설치되어 있으므로 실행을 제한합니다.";
	public static final String IC01T04 = "[정책 검증 오류] 블랙리스트에 등록된 단말에서의 실행을 제한합니다.";
	
	// 키패턴 발급 - IC02
	public static final String IC02T00 = "[키패턴 발급] 신규 키 패턴 발급에 성공하였습니다.";
	public static final String IC02F01 = "[키패턴 발급] 신규 키 패턴 발급에 실패하였습니다.";
	public static final String IC02F02 = "[키패턴 발급] 등록되지 않은 앱 정보입니다.";		
	
	/**
	 * These two messages lack the bracketed category prefix that every other message here starts
	 * with.
	 */
	public static final String IC02N01 = "정책 수신 중";
	public static final String IC02N02 = "더이상 입력이 불가능 합니다.";		
		
	// 앱 인증 - IA01
	public static final String IA01T00 = "[앱 인증] 앱 인증에 성공하였습니다.";
	public static final String IA01F00 = "[앱 인증] 앱 인증에 실패하였습니다.";
	public static final String IA01F01 = "[앱 인증] 요청 정보가 유효하지 않습니다.";
	public static final String IA01F02 = "[앱 인증] 등록되지 않은 앱 정보입니다.";
	
	// 라이브러리 내부 에러
	public static final String ID01F01 = "[네트워크] 네크워크 사용이 불가합니다. 네트워크 상태를 확인하여 주시기 바랍니다.";
	public static final String ID01F02 = "[에러] 서버 응답이 유효하지 않습니다.";
	public static final String ID01F03 = "[에러] 서버 통신이 불가합니다.";
	public static final String ID01F04 = "[에러] 단말 내부 에러입니다.";
	public static final String ID01F05 = "[에러] 키보드 호출 실패";

	public IPResultMsg() {}
	
	/**
	 * A null resultCode throws NullPointerException at the first equals call, and a code that
	 * matches no branch, including lowercase or space-padded forms, falls through. Example:
	 * "IC01T03" fails the first six comparisons and matches the seventh, returning the
	 * blacklisted-app message.
	 */
	public static String getResultMsg(String resultCode) {
		String strMsg = "";
		
		if (resultCode.equals(IPResultCode.IA01T00)) strMsg = IA01T00;
		else if (resultCode.equals(IPResultCode.IA01F00)) strMsg = IA01F00;
		else if (resultCode.equals(IPResultCode.IA01F01)) strMsg = IA01F01;
		else if (resultCode.equals(IPResultCode.IA01F02)) strMsg = IA01F02;
		
		else if (resultCode.equals(IPResultCode.IC01T01)) strMsg = IC01T01;
		else if (resultCode.equals(IPResultCode.IC01T02)) strMsg = IC01T02;
		else if (resultCode.equals(IPResultCode.IC01T03)) strMsg = IC01T03;
		else if (resultCode.equals(IPResultCode.IC01T04)) strMsg = IC01T04;
		else if (resultCode.equals(IPResultCode.IC01F00)) strMsg = IC01F00;
		else if (resultCode.equals(IPResultCode.IC01F01)) strMsg = IC01F01;
		else if (resultCode.equals(IPResultCode.IC01F02)) strMsg = IC01F02;
		else if (resultCode.equals(IPResultCode.IC01F03)) strMsg = IC01F03;
		
		else if (resultCode.equals(IPResultCode.IC02T00)) strMsg = IC02T00;
		else if (resultCode.equals(IPResultCode.IC02F01)) strMsg = IC02F01;
		else if (resultCode.equals(IPResultCode.IC02F02)) strMsg = IC02F02;
		else if (resultCode.equals(IPResultCode.IC02N01)) strMsg = IC02N01;
		else if (resultCode.equals(IPResultCode.IC02N02)) strMsg = IC02N02;
		
		else if (resultCode.equals(IPResultCode.ID01F01)) strMsg = ID01F01;
		else if (resultCode.equals(IPResultCode.ID01F02)) strMsg = ID01F02;
		else if (resultCode.equals(IPResultCode.ID01F03)) strMsg = ID01F03;
		else if (resultCode.equals(IPResultCode.ID01F04)) strMsg = ID01F04;
		else if (resultCode.equals(IPResultCode.ID01F05)) strMsg = ID01F05;
		
		else if (resultCode.equals(IPResultCode.IS01T00)) strMsg = IS01T00;
		else if (resultCode.equals(IPResultCode.IS01F00)) strMsg = IS01F00;
		else if (resultCode.equals(IPResultCode.IS01F01)) strMsg = IS01F01;
		else if (resultCode.equals(IPResultCode.IS01F02)) strMsg = IS01F02;
		else if (resultCode.equals(IPResultCode.IS01F03)) strMsg = IS01F03;
		
		// Gives "" rather than null when nothing matched, so callers can test isEmpty() without a
		// null check.
		return strMsg;
	}

}
