/*
 * String key names for app, device, key, policy, result and request fields. Each value is the
 * lowercase snake-case form of its field name, except N and Y, which hold the single letters "n"
 * and "y". The constants carry no behaviour; they only keep the spelling of these names in one
 * place.
 */
package kr.co.dorvanix.coremis;

public class IPParam {
	// 앱 정보
	public static final String APP_ID = "app_id";
	public static final String APP_VERSION = "app_version";
	
	// 단말 정보
	public static final String DEVICE_MODEL = "device_model";
	public static final String DEVICE_MANUFACTURER = "device_manufacturer";
	public static final String OS_VERSION = "os_version";
	public static final String MIS_VERSION = "mis_version";
	
	// 키 정보
	public static final String KEY_VALUE = "key_value";
	public static final String KEY_SEQ = "key_seq";
	
	// 정책 정보
	public static final String VALID_SEQ = "valid_seq";
	public static final String VALID_POLICY = "valid_policy";
	public static final String PATTERN = "pattern";
	public static final String PATTERN_ROOT = "pattern_root";
	public static final String N = "n";
	public static final String Y = "y";
	public static final String POLICY_BLACKLIST_APP = "policy_blacklist_app";
	public static final String POLICY_BLACKLIST_DEVICE = "policy_blacklist_device";
	public static final String POLICY_VALID_DEVICE = "policy_valid_device";	
	public static final String POLICY_VIRTUAL_DEVICE = "policy_virtual_device";
	public static final String BLACKLIST_APP = "blacklist_app";
	public static final String BLACKLIST_DEVICE = "blacklist_device";

	// 서버응답 결과
	public static final String RESULT_CODE = "result_code";
	public static final String RESULT_MSG = "result_msg";
	
	// 요청 파라미터
	public static final String VALUE = "value";
	public static final String REQ = "req";
}
