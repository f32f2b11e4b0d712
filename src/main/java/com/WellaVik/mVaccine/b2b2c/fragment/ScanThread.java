/*
 * Background thread that logs a catalog message under the owner's tag, then calls start on the
 * task's scanner from this thread if a scanner is set.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import com.common.text.catalog.StringCatalog;
import com.solrelia.smartmedic.VLog;

public final class ScanThread extends Thread {

	public final ScanTask task;

	public ScanThread(ScanTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		String tag = StringCatalog.get("");
		VLog.log(task.owner.tag, tag);
		if (task.scanner != null) {
			task.scanner.start();
		}
	}
}
