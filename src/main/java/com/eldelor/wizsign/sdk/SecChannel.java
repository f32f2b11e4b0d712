/*
 * Wraps a WSTCPClient for a secure-channel exchange: hello, creating and verifying a key exchange,
 * then encrypting and decrypting payloads. Each method rejects empty input with one of the code
 * strings defined here and turns every exception into a WizsignException carrying the failure
 * message. scInitialize must run first, since every other method calls the client field it
 * creates.
 */
package com.eldelor.wizsign.sdk;

import com.eldelor.wizsign.others.WizsignException;
import com.eldelor.wizsign.others.smartchannel.client.WSTCPClient;

public class SecChannel {
	public static final String TAG = "SecChannel";
	/**
	 * The input-check codes are thrown as Exception messages, and that message text is what gets
	 * handed to WizsignException.
	 */
	public static final String _ERR_hello_INPUT_PARAM_ERROR = "_ERR_hello_INPUT_PARAM_ERROR";
	public static final String _ERR_makeKeyExchange_INPUT_PARAM_ERROR = "_ERR_makeKeyExchange_INPUT_PARAM_ERROR"; 
	public static final String _ERR_makeKeyExchange_CERT_VALIDATE_FAIL = "_ERR_makeKeyExchange_CERT_VALIDATE_FAIL";
	public static final String _ERR_makeKeyExchange_ENCRYPTION_FAIL = "_ERR_makeKeyExchange_ENCRYPTION_FAIL";
	public static final String _ERR_verifyKeyExchange_INPUT_PARAM_ERROR = "_ERR_verifyKeyExchange_INPUT_PARAM_ERROR";
	public static final String _ERR_verifyKeyExchange_DECRYPTION_FAIL = "_ERR_verifyKeyExchange_DECRYPTION_FAIL";
	public static final String _ERR_verifyKeyExchange_KEY_VERIFY_FAIL = "_ERR_verifyKeyExchange_KEY_VERIFY_FAIL";
	public static final String _ERR_doEncrypt_INPUT_PARAM_ERROR = "_ERR_doEncrypt_INPUT_PARAM_ERROR";
	public static final String _ERR_doEncrypt_MAKE_PACKET_FAIL = "_ERR_doEncrypt_MAKE_PACKET_FAIL";
	public static final String _ERR_doEncrypt_ENCRYPTION_FAIL = "_ERR_doEncrypt_ENCRYPTION_FAIL";
	public static final String _ERR_doDecrypt_INPUT_PARAM_ERROR = "_ERR_doDecrypt_INPUT_PARAM_ERROR";
	public static final String _ERR_doDecrypt_DECRYPTION_FAIL = "_ERR_doDecrypt_DECRYPTION_FAIL";
	public static final String _ERR_UNKNOWN = "error_UNKNOWN";
	public static final String _ERR_makeKeyExchange_DEFFERENT_CERT_DN = "_ERR_makeKeyExchange_DEFFERENT_CERT_DN";
	/**
	 * Stays null until scInitialize runs; a call before then ends as a WizsignException built from
	 * the NullPointerException's message.
	 */
	public WSTCPClient m_wstcpclient;
	public void scInitialize() {
		m_wstcpclient = new WSTCPClient();
	}
	public String hello(boolean secChanelFlag, String returnCert) throws WizsignException {
		try {
			// An empty returnCert throws with the code as its message, and a null returnCert
			// throws NullPointerException from length(); both reach the outer catch.
			if(returnCert.length() < 1) throw new Exception(_ERR_hello_INPUT_PARAM_ERROR);
			try {
				return m_wstcpclient.hello(secChanelFlag, returnCert);	
			} catch (Exception e) {
				// This WizsignException is itself caught by the outer catch and wrapped again from
				// its message.
				throw new WizsignException(e.getMessage());
			}			
		} catch (Exception e) {
			throw new WizsignException(e.getMessage());
		}
		
	}
	
	public String makeKeyExchange(String certificate) throws WizsignException {
		try {
			// Same empty-input rule as hello; the certificate is passed to the client unchanged.
			if(certificate.length() < 1) throw new Exception(_ERR_makeKeyExchange_INPUT_PARAM_ERROR);
			try {
				return m_wstcpclient.makeKeyExchange(certificate);	
			} catch (Exception e) {
				throw new WizsignException(e.getMessage());
			} 
		} catch (Exception e) {
			throw new WizsignException(e.getMessage());
		}
	}
	
	public boolean verifyKeyExchange(String deviceData) throws WizsignException {
		try {
			// Empty deviceData fails before the client is called; the boolean comes straight from
			// WSTCPClient.
			if(deviceData.length() < 1) throw new Exception(_ERR_verifyKeyExchange_INPUT_PARAM_ERROR);

			try {
				return m_wstcpclient.verifyKeyExchange(deviceData);	
			} catch (Exception e) {
				throw new WizsignException(e.getMessage());
			} 
		} catch (Exception e) {
			throw new WizsignException(e.getMessage());
		}
	}
	public String doEncrypt(byte[] sendData) throws WizsignException {
		try {
			if(sendData.length < 1) throw new Exception(_ERR_doEncrypt_INPUT_PARAM_ERROR);
			try {
				return m_wstcpclient.doEncrypt(sendData);
			} catch (Exception e) {
		        // Rethrown unchanged, so the outer catch wraps it only once, unlike hello and the
		        // key-exchange methods, which wrap twice.
		        throw e;
			}
				
		} catch (Exception e) {
			throw new WizsignException(e.getMessage());
		}
	}
	public String doDecrypt(String sendData) throws WizsignException {
		try {
			// Empty ciphertext text is rejected with its own code before it reaches the client.
			if(sendData.length() < 1) throw new Exception(_ERR_doDecrypt_INPUT_PARAM_ERROR);
			try {
				return m_wstcpclient.doDecrypt(sendData);
			} catch (Exception e) {
		        throw e;
			}
		} catch (Exception e) {
			throw new WizsignException(e.getMessage());
		} 
		
	}
}
