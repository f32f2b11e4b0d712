package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.qualenex.onedaycar.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The result log: the apps a scan found that are still installed. "Cure" asks the system to
 * uninstall each of them; when none is left it finishes with RESULT_OK.
 */
public class ResultLogActivity extends Activity {
    public ItemAdapter adapter;
    private DBManager dbManager;
    private TextView countView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mvaccine_result_log);
        dbManager = DBManager.getInstance(getApplicationContext(), DBManager.DB_NAME, null, 1);
        countView = (TextView) findViewById(R.id.mvaccine_log_count);
        adapter = new ItemAdapter(this);
        ((ListView) findViewById(R.id.mvaccine_log_list)).setAdapter(adapter);
        findViewById(R.id.mvaccine_log_cure).setOnClickListener(new ResultLogCureListener(this));
        refresh();
    }

    private void refresh() {
        ArrayList list = dbManager.renewalVList(getPackageManager(), dbManager.getVList());
        adapter.setItems(list);
        countView.setText(getString(R.string.mvaccine_found_count, list.size()));
    }

    /** Sends an uninstall request for every listed app (request code = its row). */
    public void cureApp() {
        for (int i = 0; i < adapter.getCount(); i++) {
            String pkg = (String) adapter.getItem(i).get(DBManager.COL_PACKAGE);
            startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg)), i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refresh();
        if (adapter.getCount() == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
