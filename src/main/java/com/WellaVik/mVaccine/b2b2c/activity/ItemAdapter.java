package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.qualenex.onedaycar.R;

import java.util.ArrayList;
import java.util.Map;

/** Rows of the result log: app label, detection name and a checkbox per V-list row. */
public final class ItemAdapter extends BaseAdapter {
    public final ResultLogActivity activity;
    private ArrayList items = new ArrayList();

    public ItemAdapter(ResultLogActivity activity) {
        this.activity = activity;
    }

    public void setItems(ArrayList list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Map getItem(int position) {
        return (Map) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.mvaccine_log_row, parent, false);
        Map item = getItem(position);
        String pkg = (String) item.get(DBManager.COL_PACKAGE);
        String label = pkg;
        try {
            PackageManager pm = activity.getPackageManager();
            label = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            // removed meanwhile: the package name stands
        }
        ((TextView) row.findViewById(R.id.mvaccine_row_title)).setText(label);
        ((TextView) row.findViewById(R.id.mvaccine_row_subtitle)).setText((String) item.get(DBManager.COL_DETECTION));
        CheckBox check = (CheckBox) row.findViewById(R.id.mvaccine_row_check);
        check.setOnCheckedChangeListener(null);
        check.setTag(position);
        check.setChecked(true);
        check.setOnCheckedChangeListener(new ItemCheckedChangeListener(this));
        return row;
    }
}
