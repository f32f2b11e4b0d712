/*
 * Performs the same confirm-then-close step as a Callable on RxJava's io scheduler, while
 * RxIssueConf blocks the calling thread until that step finishes.
 */
package com.eldelor.wizsign.sdk.EldelorCmpTask;

import com.eldelor.wizsign.sdk.ksigncmpmanager.EldeLorCMP;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class CertIssueConfTaskRx {

	public Callable<Boolean> IssueConfCall = new Callable<Boolean>() {
		@Override
		public Boolean call() throws Exception {
			boolean sent = false;
			try {
				EldeLorCMP.cmp.sendConf();
				sent = true;
				EldeLorCMP.cmp.close();

			} catch (Exception e) {
				e.printStackTrace();
				// The flag skips a second close when sendConf succeeded, because then the
				// exception came from the first close.
				if (!sent) {
					try {
						EldeLorCMP.cmp.close();
					} catch (Exception ce) {
						ce.printStackTrace();
					}
				}
				return false;
			}
			return true;
		}
	};

	public boolean RxIssueConf() {
		boolean isIssue = false;

		try {
			// Any error leaving the stream keeps isIssue false.
			isIssue = Observable.fromCallable(IssueConfCall).subscribeOn(Schedulers.io()).blockingFirst();
		}catch (Exception e) {

		}
		return isIssue;
	}
}
