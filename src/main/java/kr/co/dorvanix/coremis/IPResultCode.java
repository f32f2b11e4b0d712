/*
 * Result code strings, grouped by prefix: IA01 app authentication, IC01 policy check, IC02 key
 * pattern issuance, ID01 library-internal errors and IS01 value check. Each value equals its own
 * field name, and IPResultMsg has a message constant of the same name for each one.
 */
package kr.co.dorvanix.coremis;

public class IPResultCode {
	// 앱 인증
	public static final String IA01T00 = "IA01T00";
	public static final String IA01F00 = "IA01F00";
	public static final String IA01F01 = "IA01F01";
	public static final String IA01F02 = "IA01F02";
	
	
	// 정책 검증
	public static final String IC01F00 = "IC01F00";
	public static final String IC01F01 = "IC01F01";
	public static final String IC01F02 = "IC01F02";
	public static final String IC01F03 = "IC01F03";
	public static final String IC01T01 = "IC01T01";
	public static final String IC01T02 = "IC01T02";
	public static final String IC01T03 = "IC01T03";
	public static final String IC01T04 = "IC01T04";

	
	// 키패턴 발급
	public static final String IC02T00 = "IC02T00";
	public static final String IC02F01 = "IC02F01";
	public static final String IC02F02 = "IC02F02";
	public static final String IC02N01 = "IC02N01";
	public static final String IC02N02 = "IC02N02";

	
	// 라이브러리 내부 에러
	public static final String ID01F01 = "ID01F01";
	public static final String ID01F02 = "ID01F02";
	public static final String ID01F03 = "ID01F03";
	public static final String ID01F04 = "ID01F04";
	public static final String ID01F05 = "ID01F05";

	
	// 값 검증
	public static final String IS01T00 = "IS01T00";
	public static final String IS01F00 = "IS01F00";
	public static final String IS01F01 = "IS01F01";
	public static final String IS01F02 = "IS01F02";
	public static final String IS01F03 = "IS01F03";
}
