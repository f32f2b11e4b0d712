/*
 * Runs the CMP confirmation step on a background thread: sends the confirmation through the shared
 * EldeLorCMP.cmp client, closes it and reports success as a Boolean.
 */
package com.eldelor.wizsign.sdk.EldelorCmpTask;

import android.os.AsyncTask;

import com.eldelor.wizsign.sdk.ksigncmpmanager.EldeLorCMP;

public class CertIssueConfTask2 extends AsyncTask<String, String, Boolean> {

	@Override
	public void onPreExecute() {
		super.onPreExecute(); 
	}	

	@Override
	public Boolean doInBackground(String... str) {

		try {
			EldeLorCMP.cmp.sendConf();
			EldeLorCMP.cmp.close();
			
		} catch (Exception e) {
		    e.printStackTrace();
			// After any failure, close is attempted again so the shared client is not left open; a
			// second failure is only printed.
			try {
				EldeLorCMP.cmp.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			return false;
		}

		return true;
	}	
}
