/*
 * Runs a certificate export request off the UI thread and shows its outcome in a dialog.
 * onPreExecute takes a partial wake lock so the CPU stays on during the request. doInBackground
 * envelopes the payload with the server certificate, posts it, and parses the Base64 reply.
 * onPostExecute releases the lock and shows a success or failure message, and the failure reason
 * stays in resultResmsg for callers to read afterwards.
 */
package com.eldelor.wizsign.others.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.eldelor.wizsign.others.Connection;
import com.eldelor.wizsign.sdk.SignManager;

import eldelor.jce.util.Base64;

public class CertExportTask extends AsyncTask<String, String, Boolean> {
	public Context mContext;
	public String authnum = null;
	public String errMsg = null;
	public PowerManager.WakeLock mWakeLock;
	public String resultResmsg;
	
	public CertExportTask (Context context){
		mContext=context;
	}
	
	@Override
	public void onPreExecute(){
		super.onPreExecute();
		mWakeLock = ((PowerManager)mContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		mWakeLock.acquire();
	}
	
	@Override
	public void onPostExecute(Boolean result){
		super.onPostExecute(result);
		// The isHeld check keeps release from running on a lock that is not held, which would
		// throw.
		if(mWakeLock != null && mWakeLock.isHeld()){
			mWakeLock.release();
		}
		if(result){
			
			AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setMessage("인증서 내보내기에 성공했습니다.");
			builder.show();
			
		}else {
			AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setMessage("인증서 내보내기에 실패했습니다.");
			builder.show();
		}
	}
	
	@Override
	public Boolean doInBackground(String... args) {
		boolean result = false;
		
		String serCertUrl    = args[0];  //server cert path
		String serUrl        = args[1];
		String data          = args[2];
		authnum = args[3];
		
		try {
			Connection communicator = new Connection ();
			
			// The request is sent only with exactly four arguments; any other count skips it and
			// returns false with errMsg still null.
			if(args.length == 4){
				String responseResult = null;
				String prm            = null;
				
				try{
					prm = "encdata="+SignManager.doEnvelopeData(serCertUrl,data,false);
					responseResult = communicator.communicateGeneralHttpPost(serUrl,prm);
				}catch (Exception e){
					throw new Exception("_ERR_getCertFromServer_CONNECTION_ERROR");
				}
				
				if(responseResult == null || responseResult.length() < 1)
					throw new Exception("_ERR_getCertFromServer_CONNECTION_ERROR");
				try {
					byte [] encode = Base64.decode(responseResult);
					String decDataStr = new String(encode);
					String split[]= decDataStr.split("&");
					// The -1 limit keeps an empty code, so "rescode=&resmsg=x" gives ["rescode",
					// ""] and fails the length check as an export error instead of throwing on
					// index 1.
					String resTmp[] = split[0].split("=", -1);
					String msgTmp[] = split[1].split("=");
					
					if(resTmp[0].equalsIgnoreCase("rescode")){
						if(resTmp[1] == null || resTmp[1].length() < 1 )
							throw new Exception("_ERR_exportCertFromMobile_EXPORT_CERT_ERROR");
						// Example: a decoded reply "rescode=00&resmsg=ok" sets result to true,
						// while "rescode=12&resmsg=busy" stores "busy" in resultResmsg and then
						// fails.
						if(resTmp[1].equalsIgnoreCase("00")){
							result = true;
						}else{
							if(msgTmp[0].equalsIgnoreCase("resmsg") && msgTmp[1] != null)
								resultResmsg = msgTmp[1];
							throw new Exception("_ERR_exportCertFromMobile_EXPORT_CERT_ERROR");
						}
					}else{
						throw new Exception("_ERR_exportCertFromMobile_DECRYPTION_FAIL");
					}
				} catch (Exception e){
					// Only the message is carried over, so an exception without one leaves errMsg
					// and resultResmsg null.
					throw new Exception(e.getMessage());
				}
			}
		}catch (Exception e){
			errMsg = e.getMessage();
		}finally{
			// Any error message is copied here, unless the server gave one, so callers read one field for the failure reason.
			if(errMsg!=null && resultResmsg==null){
				resultResmsg = errMsg;
			}
		}
		return result;
	}
	
}
