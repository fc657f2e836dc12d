/*
 * Binds BookInfo records to list rows and picks between two row layouts by whether the inflated
 * layout has the one-line text view. The detailed layout gets book, user and school text and a
 * star button. The star's icon depends on which fragment type the listener is. Star clicks go to
 * the listener, with the row position stored as the button's tag so the listener can find the
 * item.
 */
package com.norneria.pupildictation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norneria.pupildictation.AdminDivision.AdminDivisionSelActivity;
import com.norneria.pupildictation.Entity.BookInfo;
import com.norneria.pupildictation.R;
import com.norneria.pupildictation.base.ListItemButtonListener;

import java.util.List;

public class BookListAdapter extends ArrayAdapter<BookInfo> {
    /**
     * Receives star-button clicks; when null, clicks are ignored.
     */
    ListItemButtonListener listener;
    private int layoutId;

    public BookListAdapter(Context context, ListItemButtonListener listener, int layoutId, List<BookInfo> objects) {
        super(context, layoutId, objects);
        this.listener = listener;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookInfo item = getItem(position);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // A fresh row is inflated on every call with no parent; convertView is not used.
        View v = layoutInflater.inflate(layoutId, null);

        // single-line layout shows only the book name
        TextView bookNameView01 = (TextView) v.findViewById(R.id.tv_content_lv_1tv);
        // The constructor's layout decides the branch: with tv_content_lv_1tv only the name is
        // shown, otherwise every detailed view id below must exist or setText throws.
        if (bookNameView01 != null) {
            bookNameView01.setText(item.BookName);
        } else {
            TextView bookNameView = (TextView) v.findViewById(R.id.tv_book_name);
            bookNameView.setText(item.BookName);

            TextView userNameView = (TextView) v.findViewById(R.id.tv_user_name);
            userNameView.setText(item.UserName);

            TextView schoolNameView = (TextView) v.findViewById(R.id.tv_school_name);
            // PublicOpen 1 gives "公开 <division> <school>", any other value gives the "个人" prefix;
            // buildFullName gets the division code and an empty string.
            schoolNameView.setText((item.PublicOpen == 1 ? "公开" : "个人") + " " + AdminDivisionSelActivity.buildFullName(item.AdminDivisionCode, "") + " " + item.SchoolName);
            ImageButton favoBtn = (ImageButton) v.findViewById(R.id.imgbtn_favo);
            // The listener's type picks the star image; for any other listener type the layout's
            // own image stays.
            if (listener instanceof com.norneria.pupildictation.BookInfo.BookInfoFavoriteFragment) {
                favoBtn.setImageResource(R.drawable.star01);
            } else if (listener instanceof com.norneria.pupildictation.BookInfo.BookInfoMineFragment) {
                favoBtn.setImageResource(R.drawable.star00);
            }
            // The tag is the Integer position, not the item, so the listener must look the item up
            // itself.
            favoBtn.setTag(position);
            favoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BookListAdapter.this.listener != null)
                        BookListAdapter.this.listener.onListItemsBtnCLick(view);
                }
            });
        }
        return v;
    }
}
