package com.WellaVik.mVaccine.b2b2c.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.WellaVik.mVaccine.b2b2c.util.DBManager;

import java.util.Map;

/** The result step's action button: an uninstall request per found app (request code = its index). */
public final class ResultActionListener implements View.OnClickListener {
    public final UiScanResultFragment fragment;

    public ResultActionListener(UiScanResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.resultList.clear();
        for (Object o : fragment.scanList) {
            fragment.resultList.add(((Map) o).get(DBManager.COL_PACKAGE));
        }
        for (int i = 0; i < fragment.resultList.size(); i++) {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + fragment.resultList.get(i)));
            fragment.startActivityForResult(intent, i);
        }
    }
}
