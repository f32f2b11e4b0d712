/*
 * Gathers the intent action strings used by the app as constants; as interface fields they are
 * implicitly public, static and final.
 */
package com.eldelor.wizsign.others;

public interface IntentSet {

	/**
	 * This is the only platform action; the others share the app's package prefix.
	 */
	String INTENT_ACTION_MAIN = "android.intent.action.MAIN";
	/**
	 * Action matching is case-sensitive, so this mixed-case "Sign" value must be used exactly as
	 * written.
	 */
	String INTENT_ACTION_SIGN = "com.eldelor.wizsign.Sign";
	String INTENT_ACTION_ENC = "com.eldelor.wizsign.ENCRYPT";
	String INTENT_ACTION_DEC = "com.eldelor.wizsign.DECRYPT";
	String INTENT_ACTION_SECCHANNEL = "com.eldelor.wizsign.SECCHANNEL";
	String INTENT_ACTION_VIEW_CERT_DETAILS = "com.eldelor.wizsign.VIEW_CERT_DETAILS";
	String INTENT_ACTION_MANAGE_CERT = "com.eldelor.wizsign.MANAGE_CERT";
	String INTENT_ACTION_QRCODE_CAPTURE = "com.eldelor.wizsign.QRCODE_CAPTURE";
	String INTENT_ACTION_CHANGE_CERT_PIN = "com.eldelor.wizsign.CHANGE_CERT_PIN";
	String INTENT_ACTION_EXPORT_AUTH = "com.eldelor.wizsign.EXPORT_AUTH";
	String INTENT_ACTION_IMPORT_CERT = "com.eldelor.wizsign.IMPORT_CERT";
	String INTENT_ACTION_EXPORT_CERT = "com.eldelor.wizsign.EXPORT_CERT";
	String INTENT_ACTION_ENTER_SHARED_KEY = "com.eldelor.wizsign.ENTER_SHARED_KEY";
	String INTENT_ACTION_SIGNING_CONTENT = "com.eldelor.wizsign.SIGNING_CONTENT";
	String INTENT_ACTION_CMP_MANAGE = "com.eldelor.wizsign.CMP_MANAGE";
	String INTENT_ACTION_WIZSIGN_INFO = "com.eldelor.wizsign.WIZSIGN_INFO";
	String INTENT_ACTION_ALERT_DIALOG = "com.eldelor.wizsign.ALERT_DIALOG";
	String INTENT_ACTION_SIGNATURE = "com.eldelor.wizsign.SIGNATURE";
}
