/*
 * Shows each ScoreInfo as a row holding the word and an image for whether it was right or wrong.
 */
package com.norneria.pupildictation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneria.pupildictation.Entity.ScoreInfo;
import com.norneria.pupildictation.R;

import java.util.List;

public class WordScoreAdapter extends ArrayAdapter<ScoreInfo> {
    private int layoutId;

    public WordScoreAdapter(Context context, int layoutId, List<ScoreInfo> objects) {
        super(context, layoutId, objects);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreInfo item = getItem(position);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View v = layoutInflater.inflate(layoutId, null);
        TextView tvView = (TextView) v.findViewById(R.id.tv_content_lv_1tv1iv);
        tvView.setText(item.Word);
        ImageView ivScore = (ImageView) v.findViewById(R.id.iv_score);
        // RightWrongID is passed straight in as a drawable resource id, so whoever fills the list
        // must store an R.drawable value in it.
        ivScore.setImageResource(item.RightWrongID);
        return v;
    }
}
