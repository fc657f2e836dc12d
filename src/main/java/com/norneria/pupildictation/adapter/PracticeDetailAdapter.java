/*
 * Renders each PracticeDetail as a two-text row: the practice type name on top and its word list
 * with commas spaced out below.
 */
package com.norneria.pupildictation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norneria.pupildictation.Entity.PracticeDetail;
import com.norneria.pupildictation.R;

import java.util.List;

public class PracticeDetailAdapter extends ArrayAdapter<PracticeDetail> {
    private int layoutId;

    public PracticeDetailAdapter(Context context, int layoutId, List<PracticeDetail> objects) {
        super(context, layoutId, objects);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PracticeDetail item = getItem(position);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View v = layoutInflater.inflate(layoutId, null);
        TextView tvView1 = (TextView) v.findViewById(R.id.tv_lv_01);
        tvView1.setText(item.PracticeTypeName);
        TextView tvView2 = (TextView) v.findViewById(R.id.tv_lv_02);
        // replaceAll takes a regex, here a plain comma: "a,b,c" becomes "a ， b ， c" with
        // full-width commas; a null NewWordContent throws.
        tvView2.setText(item.NewWordContent.replaceAll(",", " ， "));
        return v;
    }
}
