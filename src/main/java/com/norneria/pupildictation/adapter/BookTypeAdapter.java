/*
 * Shows each BookType as an icon-only row: getView hides the text view of the shared one-line
 * layout, reveals its image view and sets the icon that getIconRes picks from the type name.
 */
package com.norneria.pupildictation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneria.pupildictation.Entity.BookType;
import com.norneria.pupildictation.R;

import java.util.List;

public class BookTypeAdapter extends ArrayAdapter<BookType> {
    private int layoutId;

    public BookTypeAdapter(Context context, int layoutId, List<BookType> objects) {
        super(context, layoutId, objects);
        this.layoutId = layoutId;
    }

    /**
     * Matches the name case-insensitively against 语文, 英语 and 数学 and returns that drawable; any
     * other name returns 0, so no icon resource is chosen, and a null name throws.
     */
    int getIconRes(BookType item) {
        int iconRes = 0;
        if (item.BookTypeName.equalsIgnoreCase("语文")) {
            iconRes = R.drawable.chinese;
        } else if (item.BookTypeName.equalsIgnoreCase("英语")) {
            iconRes = R.drawable.english;
        } else if (item.BookTypeName.equalsIgnoreCase("数学")) {
            iconRes = R.drawable.math;
        }
        return iconRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookType item = getItem(position);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View v = layoutInflater.inflate(layoutId, null);
        TextView tv_content_lv_1tv = (TextView) v.findViewById(R.id.tv_content_lv_1tv);
        // The layout must contain both the text and image ids; hiding the text leaves only the
        // icon visible.
        tv_content_lv_1tv.setVisibility(View.GONE);
        ImageView iv_content_lv_1tv = (ImageView) v.findViewById(R.id.iv_content_lv_1tv);
        iv_content_lv_1tv.setVisibility(View.VISIBLE);
        iv_content_lv_1tv.setImageResource(this.getIconRes(item));
        return v;
    }
}
