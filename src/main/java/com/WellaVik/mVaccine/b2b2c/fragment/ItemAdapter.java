package com.WellaVik.mVaccine.b2b2c.fragment;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.util.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Found apps of the fragment result step, a checkbox per row. */
public final class ItemAdapter extends BaseAdapter {
    public final UiScanResultFragment fragment;
    public final List<Map> selections = new ArrayList<Map>();
    private final List<ItemViewHolder> holders = new ArrayList<ItemViewHolder>();
    private boolean allChecked = true;

    public ItemAdapter(UiScanResultFragment fragment) {
        this.fragment = fragment;
        for (int i = 0; i < fragment.scanList.size(); i++) {
            selections.add(new HashMap());
        }
    }

    public void checkAllItems(boolean checked) {
        allChecked = checked;
        for (ItemViewHolder holder : holders) {
            holder.checkBox.setChecked(checked);
        }
    }

    @Override
    public int getCount() {
        return fragment.scanList.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.scanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(parent.getContext());
            holder = new ItemViewHolder(this);
            holder.title = new TextView(parent.getContext());
            holder.subtitle = new TextView(parent.getContext());
            holder.checkBox = new CheckBox(parent.getContext());
            row.addView(holder.checkBox);
            row.addView(holder.title);
            row.addView(holder.subtitle);
            row.setTag(holder);
            holders.add(holder);
            convertView = row;
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        Map item = (Map) getItem(position);
        String pkg = (String) item.get(DBManager.COL_PACKAGE);
        String label = pkg;
        try {
            PackageManager pm = fragment.appContext.getPackageManager();
            label = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)));
        } catch (Exception e) {
            // not installed any more: the package name stands
        }
        holder.title.setText(label);
        holder.subtitle.setText((String) item.get(DBManager.COL_DETECTION));
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(allChecked);
        holder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, selections.get(position)));
        return convertView;
    }
}
