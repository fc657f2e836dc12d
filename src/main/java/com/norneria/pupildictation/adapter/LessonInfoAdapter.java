/*
 * Renders each LessonInfo as a row showing only its LessonName in the tv_content_lv_1tv view of
 * the given layout, with no click handling.
 */
package com.norneria.pupildictation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norneria.pupildictation.Entity.LessonInfo;
import com.norneria.pupildictation.R;

import java.util.List;

public class LessonInfoAdapter extends ArrayAdapter<LessonInfo> {
    private int layoutId;

    public LessonInfoAdapter(Context context, int layoutId, List<LessonInfo> objects) {
        super(context, layoutId, objects);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonInfo item = getItem(position);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // A new row is inflated for each position; the layout must contain tv_content_lv_1tv or
        // the setText below throws.
        View v = layoutInflater.inflate(layoutId, null);
        TextView tvView = (TextView) v.findViewById(R.id.tv_content_lv_1tv);
        tvView.setText(item.LessonName);
        return v;
    }
}
