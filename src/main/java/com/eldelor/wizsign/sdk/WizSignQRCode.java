/*
 * Handles the result of a QR scan and reports back through CallBack. The constructor reads the
 * Operation and data extras from the Intent and dispatches on the operation without regard to
 * case. CERTLOGIN asks for certificate selection, CERTMOVE extracts a P12, and CMR notifies a
 * server and then fetches a certificate over LDAP. REGISTER and OPERATION run a QRCodeTask against
 * the return URL and session, and OPERATION also decrypts the reply. qrContent is static and
 * doSignOperation reads it, so verification uses the most recently constructed instance's data.
 */
package com.eldelor.wizsign.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eldelor.wizsign.app.sharedKey.ShareManager;
import com.eldelor.wizsign.others.Connection;
import com.eldelor.wizsign.others.MapUtil;
import com.eldelor.wizsign.others.WizsignException;
import com.eldelor.wizsign.others.crl.WizsignLDAPUtil;
import com.eldelor.wizsign.others.qrcode.QRCodeManager;
import com.eldelor.wizsign.others.task.QRCodeTask;
import com.novell.ldap.LDAPConnection;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;

import eldelor.jce.util.Base64;

import app.integrity.TaskScheduler;

public class WizSignQRCode {
	public static final String TAG 												= "WizSignQRCode";
	public CallBack callback;
	/**
	 * Passed to startActivityForResult in doQRView, so the caller's onActivityResult can recognise
	 * the scanner's result.
	 */
	public static final int ACTIVITY_REQUEST_CODE_CAPTURE = 1;

	public static final String _ERR_UNKNOWN 									= "error_UNKNOWN";
	public static final String _ERR_doQRView_INPUT_PARAM_ERROR 				= "_ERR_doQRView_INPUT_PARAM_ERROR";
	public static final String _ERR_doSignOperation_INPUT_PARAM_ERROR			= "_ERR_doSignOperation_INPUT_PARAM_ERROR";
	/**
	 * Static, so all instances and doSignOperation share the QR data of the last object
	 * constructed.
	 */
	public static String qrContent;
	public String returnURL;
    public String sessionId;
    /**
     * Holds the QRCodeTask reply for REGISTER, with ReturnURL and SessionID appended, and for
     * OPERATION; it stays null for the other operations.
     */
    public String result = null;

    /**
	 * 콜백 인터페이스
	 */
	public interface CallBack
	{
		/**
		 * 인증서 로그인 또는 OPERATION 요청 처리 시 호출되는 기능
		 * @param certificate 요청 데이터 (CERTLOGIN인 경우 null)
		 */
		void onSelectCert(String certificate);
		/**
		 * 인증서 이동 데이터를 전달하면 호출되는 기능
		 * @param certMoveData 인증서 데이터
		 */
		void onCertMoveComplete(String certMoveData); // == CERTMOVE
		/**
		 * CMR 요청 처리 결과를 전달한다.
		 * @param isResult 처리 성공 여부
		 * @param resultMessage LDAP에서 가져온 인증서 (Base64)
		 * @param requestID QR 데이터의 두 번째 항목
		 */
		void onScanResult(boolean isResult, String resultMessage, String requestID);
		/**
		 * 사용자 등록 결과를 전달한다
		 * @param resultMessage 사용자 등록 결과 메시지
		 */
		void onRegister(String resultMessage);
		/**
		 * 서명 결과를 전달한다.
		 * @param resultMessage 결과 메시지
		 */
		void onSign(String resultMessage);
	}
	
	public WizSignQRCode(final Intent data, CallBack callback, Context context){
		this.callback = callback;
		qrContent = data.getStringExtra("data");
		String operationStr = data.getStringExtra("Operation");
        String QRCodeData = data.getStringExtra("data");
		
		// A missing Operation extra leaves operationStr null, and this call throws
		// NullPointerException before any callback runs.
		if("CERTLOGIN".equalsIgnoreCase(operationStr.toUpperCase())){
        	this.callback.onSelectCert(null);
        }else if("CERTMOVE".equalsIgnoreCase(operationStr.toUpperCase())){
            QRCodeManager qr = new QRCodeManager();
            String p12 = qr.QRcodeGetP12cert(QRCodeData);
            
            // When no P12 can be extracted, no callback is called at all.
            if(p12 != null) {
                this.callback.onCertMoveComplete(p12);
            }
        } else if("CERTMOVEREPEAT2".equalsIgnoreCase(operationStr.toUpperCase())){
        } else if("CMR".equalsIgnoreCase(operationStr.toUpperCase())) {
            String[] decToken = new String[2];
            String[] reqToken = new String[4];
                        
            StringTokenizer cmrToken = new StringTokenizer(QRCodeData, "$");
            decToken[0] = new String(Base64.decode((String) cmrToken.nextElement()));
            decToken[1] = (String)cmrToken.nextElement();
            
            /* [$] is context location delimiter */
            String DBIP = decToken[1];
    
            cmrToken = new StringTokenizer(decToken[0], "$");
            reqToken[0] = (String) cmrToken.nextElement(); /* request information */
            reqToken[1] = (String) cmrToken.nextElement(); /* crl information hostname:port */
            reqToken[2] = (String) cmrToken.nextElement(); /* crl information dn */
            reqToken[3] = (String) cmrToken.nextElement(); /* wcg information hosts */
            
            String wcgURL = "http://" + reqToken[3];
            String wcgParam = "reqid=" + reqToken[0] + "&qrAllRead=OK";
    
            Connection connection = new Connection();
            String wcgResponse = null;
            try {
                wcgResponse = connection.communicateGeneralHttpPost(wcgURL, wcgParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
    
            // A failed POST or a reply of exactly FAIL reports failure with a null message and a
            // null requestID.
            if (wcgResponse == null || wcgResponse.equals("FAIL")) {
                callback.onScanResult(false, null, null);
            } else {
                StringTokenizer token = new StringTokenizer(reqToken[1], ":");
    
                String crlInfo[] = new String[4]; /* hostname:port */
                crlInfo[0] = (String) token.nextElement(); /* host */
                crlInfo[1] = (String) token.nextElement(); /* port */
                crlInfo[2] = reqToken[2]; /* dn */
    
                // A non-numeric port makes parseInt throw out of the constructor; a null LDAP
                // result reports failure but still passes DBIP.
                String result = getCertFromLdap(crlInfo[0], Integer.parseInt(crlInfo[1]), crlInfo[2]);
                callback.onScanResult(result != null, result, DBIP);
            }
		} else if("REGISTER".equalsIgnoreCase(operationStr.toUpperCase())){
			QRCodeManager qr = new QRCodeManager();
			qr.initData(qrContent);

			this.returnURL = qr.get("ReturnURL");
			this.sessionId = qr.get("SessionId");

			// get() waits for the task's result, so the constructor does not return until the
			// registration request completes.
			QRCodeTask mTask = new QRCodeTask();
			mTask.execute(this.returnURL, this.sessionId, operationStr);

			try {

				this.result = mTask.get();
				// If get() throws, result stays null and onRegister receives null; a null task
				// result turns into the text "null" followed by the appended parameters.
				this.result += "&ReturnURL=" + this.returnURL + "&SessionID=" + this.sessionId;

			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			}

			this.callback.onRegister(this.result);

		}else if("OPERATION".equalsIgnoreCase(operationStr.toUpperCase())){
	        QRCodeManager qr = new QRCodeManager();
	        qr.initData(qrContent);
            this.returnURL = qr.get("ReturnURL");
            this.sessionId = qr.get("SessionId");

            ShareManager shareManager = ShareManager.getInstance(context);
            QRCodeTask mTask = new QRCodeTask();
            // Unlike REGISTER, OPERATION also sends the device id from ShareManager.
            mTask.execute(this.returnURL, this.sessionId, operationStr, shareManager.getDeviceId());

            try {
                this.result = mTask.get();
                System.out.println("Result: " + this.result);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null reply ends the constructor without calling any callback.
            if (this.result == null) {
                return;
            }

            // The reply is Base64-decoded, decrypted with the key taken from the tuple stored
            // under "tmp", and parsed into a map; the map is then serialised again for
            // onSelectCert.
            String key = shareManager.getSharedKeyTuple("tmp", context).z;
            String qrResult = ShareManager.getInstance().decryptData(key, Base64.decode(this.result));
            Map<String, String> map = MapUtil.stringToMap(qrResult);

            String qr1String = map.get("signToString");
            String qr2String = map.get("aliaseString");

            map.put("signToString", qr1String);
            map.put("aliaseString", qr2String);

	        this.callback.onSelectCert(MapUtil.mapToString(map));
		}
	}
	
	/**
	 * QR 코드 내용과 사용자가 입력한 정보로 사용자 검증을 수행한다.
	 * @param userPin 사용자 입력 정보
	 * @return 검증 결과값
	 * @throws WizsignException userPin이 비어 있거나 처리 중 오류 발생 시
	 */
	public String doSignOperation(String userPin)	throws WizsignException
	{
		try
		{
			// A null userPin throws NullPointerException, which the outer catch also wraps in
			// WizsignException; an empty one is rejected with the input-parameter error code.
			if(userPin.length() < 1)
				throw new WizsignException(_ERR_doSignOperation_INPUT_PARAM_ERROR);
						
			try
			{
                QRCodeManager qr = new QRCodeManager();
                // Verification uses the static qrContent, so an instance must have been
                // constructed from the scanned QR first.
                String ret = qr.verifyUser(qrContent, userPin);

                return ret;
			}
			catch(Exception e)
			{
				throw e;
			}
		}
		catch(Exception e)
		{
			throw new WizsignException(e.getMessage());
		}
	}
	
    /**
     * Returns the first certificate found for dn on the given LDAP server as Base64, or null on
     * any failure; if connect fails, the lookup still runs and its error is caught below.
     */
    private String getCertFromLdap(String host, int port, String dn) {
        LDAPConnection connection = null;

        try {
            connection = new LDAPConnection();
            connection.connect(host, port);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String result = null;
        try {
            // Only index 0 is used, so an empty result array throws and the method returns null.
            byte[] tmpData = WizsignLDAPUtil.findCertificatesFromLDAP_wizsign(connection, dn)[0].getEncoded();

            result =new String(Base64.encode(tmpData));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // disconnect runs in finally so the connection is closed whether or not the lookup
                // succeeded.
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

	public static void doQRView(Class<?> _qrViewActivity, Activity _callerActivity) throws WizsignException {

		// Both arguments are needed to build the explicit Intent, so a null one is rejected with
		// the doQRView error code.
		if(_qrViewActivity==null||_callerActivity==null){
			throw new WizsignException(_ERR_doQRView_INPUT_PARAM_ERROR);
		}

		Intent intent = new Intent(_callerActivity, _qrViewActivity);

		try {
			// Any exception from TaskScheduler.dispatchExpired is ignored, so the scanner activity
			// still starts.
			TaskScheduler.dispatchExpired();
		} catch (Exception e) {
		}
		_callerActivity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAPTURE);

	}
}
