/*
 * Renders each PracticeInfo as a row with its name and two buttons. Both buttons carry the
 * PracticeInfo itself as their tag and forward clicks to the same listener. The listener must tell
 * them apart by view id, btn_tingxie or btn_rendu, and read the item from getTag.
 */
package com.norneria.pupildictation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norneria.pupildictation.Entity.PracticeInfo;
import com.norneria.pupildictation.R;
import com.norneria.pupildictation.base.ListItemButtonListener;

import java.util.List;

public class PracticeInfoAdapter extends ArrayAdapter<PracticeInfo> {
    /**
     * May be null; button clicks then do nothing.
     */
    ListItemButtonListener listener;
    private int layoutId;

    public PracticeInfoAdapter(Context context, ListItemButtonListener listener, int layoutId, List<PracticeInfo> objects) {
        super(context, layoutId, objects);
        this.listener = listener;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PracticeInfo item = getItem(position);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View v = layoutInflater.inflate(layoutId, null);
        TextView tv_practice_name = (TextView) v.findViewById(R.id.tv_practice_name);
        tv_practice_name.setText(item.PracticeName);
        Button btn_tingxie = (Button) v.findViewById(R.id.btn_tingxie);
        // The tag is the item object itself, whereas BookListAdapter tags with the position.
        btn_tingxie.setTag(item);
        btn_tingxie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onListItemsBtnCLick(view);
            }
        });

        // Same forwarding as the first button; only the view id differs for the listener to check.
        Button btn_rendu = (Button) v.findViewById(R.id.btn_rendu);
        btn_rendu.setTag(item);
        btn_rendu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onListItemsBtnCLick(view);
            }
        });

        return v;
    }
}
