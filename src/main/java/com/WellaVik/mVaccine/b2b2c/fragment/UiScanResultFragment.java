/*
 * Shows the stored scan results and moves the activity on once they are handled. onCreate loads
 * the list through DBManager, refreshes it against the package manager into scanList and starts an
 * empty resultList. onCreateView inflates the layout, shows scanList's size in a formatted count,
 * binds an ItemAdapter and wires the select-all box, the activity's action button and the
 * select-all row to their listeners. When onActivityResult receives the request code equal to
 * resultList's last index, it recounts which entries are still installed and switches to fragment
 * 9003 with those counts.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.common.text.catalog.StringCatalog;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.Map;

public final class UiScanResultFragment extends Fragment {

	public final String tag = UiScanResultFragment.class.getSimpleName();

	public Context appContext;
	public DBManager dbManager;
	public ArrayList scanList;
	public ArrayList resultList;

	// Counts the listed packages that are no longer installed; entries whose lookup fails are removed from the DB.
	private int countNotInstalled(ArrayList list) {

		// Starts at the full size and drops by one for each entry whose package is found, so 5
		// entries with 3 found returns 2. Entries whose lookup throws stay in the count.
		int cntNotInstalled = list.size();

		// An empty list returns 0 without calling the package manager.
		if (list.size() < 1)
			return 0;
		else {
			PackageManager PM = appContext.getPackageManager();
			PackageInfo packageInfo;
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				String packageName = (String) map.get(StringCatalog.get(""));
				try {
					packageInfo = PM.getPackageInfo(packageName, 0);
					// PackageManager.getPackageInfo throws for a package that is not installed
					// rather than returning null, so missing packages go to the catch branch.
					if (packageInfo != null)
						cntNotInstalled--;
				} catch (Exception e) {
					// The row is deleted by a value read under a different key from the one that
					// gave the package name.
					String name = (String) map.get(StringTriple.decodeXor(""));
					dbManager.deleteVList(name);
				}
			}
		}

		return cntNotInstalled;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Layout and view ids are resolved by name at run time through
		// UiScanActivity.getResourceId.
		int contentId = UiScanActivity.getResourceId(appContext, StringCatalog.get(""), StringTriple.decodeXor(""));
		View mScanResultLayout = inflater.inflate(contentId, container, false);
		TextView TXT_RESULTCNT = (TextView) mScanResultLayout.findViewById(UiScanActivity.getResourceId(appContext, StringCatalog.get(""), StringTriple.decodeXor("")));
		ListView LV_RESULT = (ListView) mScanResultLayout.findViewById(UiScanActivity.getResourceId(appContext, StringCatalog.get(""), StringTriple.decodeXor("")));
		LinearLayout LY_SELECTALL = (LinearLayout) mScanResultLayout.findViewById(UiScanActivity.getResourceId(appContext, StringCatalog.get(""), StringTriple.decodeXor("")));
		CheckBox CHK_SELECTALL = (CheckBox) mScanResultLayout.findViewById(UiScanActivity.getResourceId(appContext, StringCatalog.get(""), StringTriple.decodeXor("")));

		int formatId = UiScanActivity.getResourceId(appContext, StringCatalog.get(""), StringTriple.decodeXor(""));
		String format = appContext.getString(formatId);

		// The header shows the size of scanList, the refreshed list built in onCreate.
		String formatted = UiScanActivity.formatText(format, Integer.valueOf(scanList.size()));

		TXT_RESULTCNT.setText(formatted);
		// SelectAllListener forwards select-all toggles to this same adapter instance.
		ItemAdapter itemAdpater = new ItemAdapter(this);
		LV_RESULT.setAdapter(itemAdpater);
		CHK_SELECTALL.setOnCheckedChangeListener(new SelectAllListener(this, itemAdpater));
		((UiScanActivity) getActivity()).actionButton.setOnClickListener(new ResultActionListener(this));
		LY_SELECTALL.setOnClickListener(new ResultRowListener(this));

		return mScanResultLayout;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String tag = StringCatalog.get("");
		StringBuilder sb = new StringBuilder();
		sb.insert(0, tag).append(requestCode).toString();
		VLog.log(this.tag, sb.toString());
		// Goes on only for the request code equal to resultList's last index: a size of 3 needs
		// code 2. A null or empty resultList does nothing.
		if (resultList != null && resultList.size() > 0 && requestCode == resultList.size() - 1) {
			int cntNotInstalled = countNotInstalled(scanList);
			// The installed count is the remainder: 5 entries with 2 not installed gives 3.
			int cntInstalled = scanList.size() - cntNotInstalled;

			tag = StringTriple.decodeXor("");
			sb = new StringBuilder();
			sb.insert(0, tag).append(resultList.size()).toString();
			VLog.log(this.tag, sb.toString());

			tag = StringCatalog.get("");
			sb = new StringBuilder();
			sb.insert(0, tag).append(cntNotInstalled).toString();
			VLog.log(this.tag, sb.toString());

			tag = StringTriple.decodeXor("");
			sb = new StringBuilder();
			sb.insert(0, tag).append(cntInstalled).toString();
			VLog.log(this.tag, sb.toString());

			UiScanActivity parent;
			// Both branches pass {0, notInstalled, installed}. Only the mode differs: 2 when
			// something is still installed, 1 when nothing is.
			if (cntInstalled > 0) {
				int[] args = new int[]{0, cntNotInstalled, cntInstalled};
				parent = (UiScanActivity) getActivity();
				parent.setFragment(9003, 2, args);
			} else {
				int[] args = new int[]{0, cntNotInstalled, cntInstalled};
				parent = (UiScanActivity) getActivity();
				parent.setFragment(9003, 1, args);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// appContext is set here, so onCreateView and countNotInstalled depend on onCreate having
		// run first.
		appContext = getActivity().getApplicationContext();
		dbManager = DBManager.getInstance(appContext, StringCatalog.get(""), null, 1);
		PackageManager pm = appContext.getPackageManager();
		ArrayList vList = dbManager.getVList();
		// renewalVList gets the package manager and the stored list, and its result, not the raw
		// list, becomes scanList.
		scanList = dbManager.renewalVList(pm, vList);
		// resultList starts empty, so onActivityResult does nothing until entries are added to it.
		resultList = new ArrayList();

		StringBuilder sb = new StringBuilder();
		sb.insert(0,StringTriple.decodeXor("")).append(scanList.size()).toString();
		VLog.log(tag, sb.toString());
	}
}
