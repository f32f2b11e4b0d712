package com.eldelor.wizsign.sdk.EldelorCmpTask;

import com.eldelor.wizsign.sdk.ksigncmpmanager.EldeLorCMP;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class CertIssueConfTaskRx {

	public Callable<Boolean> IssueConfCall = new Callable<Boolean>() {
		@Override
		public Boolean call() throws Exception {
			try {
				EldeLorCMP.cmp.sendConf();
				EldeLorCMP.cmp.close();

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	};

	public boolean RxIssueConf() {
		boolean isIssue = false;

		try {
			isIssue = Observable.fromCallable(IssueConfCall).subscribeOn(Schedulers.io()).blockingFirst();
		}catch (Exception e) {

		}
		return isIssue;
	}
}
