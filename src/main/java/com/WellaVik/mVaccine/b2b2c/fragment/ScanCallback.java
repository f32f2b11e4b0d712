/*
 * Receives scanner events and keeps the scan task's counters and shared state current. onScanStart
 * marks the task running, resets the counters and records the scan path as the stage. onScanItem
 * counts each item, reports percent progress, posts a UI update every tenth item and stores
 * matching entries in the database. onScanFinish clears the running flag and, unless the task was
 * cancelled, switches the activity to a result fragment chosen by the size of the stored list. The
 * calls are assumed to arrive in the order start, items, finish, since onScanStart sets totalCount
 * and stage.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.content.pm.PackageManager;

import com.WellaVik.mVaccine.b2b2c.StringLookup;
import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.ApkScanner;
import com.common.text.catalog.StringCatalog;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.HashMap;

public final class ScanCallback implements OnScanListener {
	public final ScanTask task;
	/**
	 * Path from the latest onScanStart; onScanFinish tests it to decide whether to switch
	 * fragments.
	 */
	public String stage;

	public ScanCallback(ScanTask task) {
		this.task = task;
	}

	@Override
	public void onScanStateChanged(boolean running) {
	}

	@Override
	public void onScanStart(String scanPath, int count) {
		String tag = StringLookup.lookup("");
		StringBuilder sb = new StringBuilder();
		String msg = sb.insert(0, tag).append(scanPath).append(StringCatalog.get("")).append(count).append(StringLookup.lookup("")).toString();
		VLog.log(task.owner.tag, msg);
		task.running = true;
		stage = scanPath;
		task.totalCount = count;
		task.scannedCount = 0;
		task.matchCount = 0;
		task.replaceCount = 0;
		task.currentName = null;
		// The item list and selection map are replaced with new empty ones only for the path
		// matched here, so scans of other paths keep the earlier results.
		if (scanPath.equals("")) {
			task.items = new ArrayList();
			task.selections = new HashMap();
		}
	}

	@Override
	public void onScanItem(String path, String description) {
		task.currentName = path;
		task.scannedCount++;
		// Integer percent, truncated: 7 of 20 items gives 700 / 20 = 35.
		int progress = (task.scannedCount * 100) / task.totalCount;
		ScanTask.reportProgress(task, new Integer[]{Integer.valueOf(progress)});
		// UI action 803 with the current path is posted on items 10, 20, 30 and so on, not on
		// every item.
		if (task.scannedCount % 10 == 0) {
			ScanTask task = this.task;
			UiScanActivity activity = (UiScanActivity) task.owner.getActivity();
			activity.runOnUiThread(ScanTask.createUiAction(task, 803, path));
		}
		PackageManager pm = task.context.getPackageManager();
		// Items for which ApkScanner.isInstalled returns true stop here, so they count toward
		// progress but are never logged or stored.
		if (ApkScanner.isInstalled(pm, path)) {
			return;
		}
		// These checks come after the progress update and the install check, so a null path still
		// counts toward scannedCount.
		if (path == null || description == null) {
			return;
		}
		String tag = StringLookup.lookup("");
		StringBuilder sb = new StringBuilder();
		String msg = sb.insert(0, tag).append(path).append(StringCatalog.get("")).append(description).append(StringLookup.lookup("")).toString();
		VLog.log(task.owner.tag, msg);
		// An empty description means no match: only non-empty ones count toward matchCount and
		// reach the database.
		if (description.length() > 0) {
			task.matchCount++;
			// When the description contains the catalog marker, replaceCount grows and the
			// looked-up text is removed from the description before it is stored.
			if (description.contains(StringCatalog.get(""))) {
				task.replaceCount++;
				description = description.replace(StringLookup.lookup(""), "");
			}
			// A path already in the list is not inserted a second time, though it still counts as
			// a match.
			boolean hasEntry = task.dbManager.checkVList(path);
			if (!hasEntry) {
				task.dbManager.insertVList("", path, description, StringCatalog.get(""));
			}
		}
	}

	@Override
	public void onScanRate(String scanPath, float rate) {
	}

	@Override
	public void onScanFinish(String scanPath) {
		// Cleared first, so ScanButtonListener ignores clicks from here on, even if the task was
		// cancelled.
		task.running = false;
		if (!task.isCancelled()) {
			try {
				// One-second pause before switching; an interrupt only ends the pause early and is
				// swallowed.
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			}
			// Fragments are switched only when the finished stage equals the same constant that
			// resets the item list in onScanStart.
			if (stage.equals("")) {
				int count = task.dbManager.getVList().size();
				// Stored entries lead to fragment 9002 with no arguments. Otherwise fragment 9003
				// gets {scannedCount, 0, 0}, for example {250, 0, 0} after 250 items.
				if (count > 0) {
					ScanTask task = this.task;
					UiScanActivity activity = (UiScanActivity) task.owner.getActivity();
					Runnable action = ScanTask.createSwitchAction(task, 9002, 0, null);
					activity.runOnUiThread(action);
				} else {
					int totalCount = task.scannedCount;
					int[] args = new int[] { totalCount, 0, 0 };
					ScanTask task = this.task;
					UiScanActivity activity = (UiScanActivity) task.owner.getActivity();
					Runnable action = ScanTask.createSwitchAction(task, 9003, 0, args);
					activity.runOnUiThread(action);
				}
			}
			// The scanner is stopped here only when the task was not cancelled, after any fragment
			// switch has been posted.
			task.scanner.stop();
		}
	}
}
