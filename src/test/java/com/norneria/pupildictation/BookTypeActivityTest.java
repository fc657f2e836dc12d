/*
 * Checks the book type screen after login. It lists the three types from the server in the order
 * 语文, 英语, 数学, and each row shows its own drawable. Clicking a row stores the picked type globally
 * and starts the book screen.
 */
package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norneria.pupildictation.BookInfo.BookInfoMainActivity;
import com.norneria.pupildictation.Entity.BookType;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BookTypeActivityTest extends AppTestCase {
    @Test
    public void listsTheThreeTypesWithIconsAndOpensOne() {
        loginNewUser();
        BookTypeActivity activity = Robolectric.setupActivity(BookTypeActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lvBookType);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        int[] icons = {R.drawable.chinese, R.drawable.english, R.drawable.math};
        String[] names = {"语文", "英语", "数学"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((BookType) list.getAdapter().getItem(i)).BookTypeName);
            View row = list.getAdapter().getView(i, null, list);
            ImageView icon = (ImageView) row.findViewById(R.id.iv_content_lv_1tv);
            // The shadow reports which drawable resource the row's image was created from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Row 2 is 数学, so that becomes the current book type.
        clickRow(list, 2);
        assertEquals("数学", AppGlobals.currentBookType.BookTypeName);
        assertEquals(BookInfoMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
