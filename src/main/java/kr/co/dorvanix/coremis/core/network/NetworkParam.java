/*
 * Holds string constants for field names and flag values, grouped by the comments into common,
 * app_auth, policy break, keypad and blacklist sets. Each is a compile-time constant, so callers
 * embed the literal and must be recompiled if a value changes.
 */
package kr.co.dorvanix.coremis.core.network;

public class NetworkParam {
	
	/**
	 * header 공통
	 */
	public static final String REQ = "req";
	
	/**
	 * The flags are lowercase "y" and "n", so case-sensitive checks must use these constants
	 * rather than uppercase literals.
	 */
	public static final String N = "n";

	public static final String Y = "y";
	
	public static final String KEY_SEQ = "key_seq";
	
	public static final String KEY_VALUE = "key_value";
	
	public static final String VALID_SEQ = "valid_seq";
	
	public static final String VALID_POLICY = "valid_policy";

	public static final String VALUE = "value";
	
	/**
	 * app_auth
	 */
	public static final String APP_ID = "app_id";

	public static final String OS_VERSION = "os_version";
	
	public static final String APP_VERSION = "app_version";
	
	public static final String MIS_VERSION = "mis_version";
	
	public static final String DEVICE_MANUFACTURER = "device_manufacturer";
	
	public static final String DEVICE_MODEL = "device_model";
	
	
	public static final String POLICY_VIRTUAL_DEVICE = "policy_virtual_device";
	
	public static final String POLICY_VALID_DEVICE = "policy_valid_device";
	
	/**
	 * These policy_ keys are separate strings from BLACKLIST_APP and BLACKLIST_DEVICE below.
	 */
	public static final String POLICY_BLACKLIST_DEVICE = "policy_blacklist_device";
	
	public static final String POLICY_BLACKLIST_APP = "policy_blacklist_app";
	
	/**
	 * app policy break
	 */
	public static final String RESULT_CODE = "result_code";

	public static final String RESULT_MSG = "result_msg";

	
	/**
	 * app key pad check
	 */
	public static final String PATTERN = "pattern";
	/**
	 * app blacklist
	 */
	public static final String BLACKLIST_APP = "blacklist_app";
	/**
	 * device blacklist
	 */
	public static final String BLACKLIST_DEVICE = "blacklist_device";
	/**
	 * pattern root
	 */
	public static final String PATTERN_ROOT = "pattern_root";
}
