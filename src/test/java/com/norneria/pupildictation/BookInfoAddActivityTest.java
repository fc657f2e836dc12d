/*
 * Drives the add-book screen end to end. It opens the screen from the math book list, fills its
 * spinners and region, creates the book, and then sees the book listed with its region once the
 * list screen comes back. It also checks that a missing region or publisher list is refused with a
 * toast, and how buildFullName joins division names.
 */
package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norneria.pupildictation.AdminDivision.AdminDivisionSelActivity;
import com.norneria.pupildictation.BookInfo.BookInfoAddActivity;
import com.norneria.pupildictation.BookInfo.BookInfoMainActivity;
import com.norneria.pupildictation.Entity.BookInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class BookInfoAddActivityTest extends AppTestCase {
    /** The add screen as the book screen's header button opens it, once the publishers are in. */
    static BookInfoAddActivity openAdd(BookInfoMainActivity main) {
        click(main, R.id.imgbtn_add);
        BookInfoAddActivity add = next(main, BookInfoAddActivity.class);
        Spinner publishers = (Spinner) add.findViewById(R.id.spin_publisher);
        // The publisher spinner gets its adapter only after the server's reply has been handled on
        // the main looper.
        waitUntil(() -> publishers.getAdapter() != null);
        return add;
    }

    @Test
    public void addsABookWithAPickedRegion() {
        loginNewUser();
        ActivityController<BookInfoMainActivity> c = BookInfoMainActivityTest.openBooks(2);
        BookInfoAddActivity add = openAdd(c.get());
        // The book screen is paused and stopped, as it is when the add screen covers it, so that
        // restarting it later reloads its lists.
        c.pause().stop();
        assertEquals(3, ((Spinner) add.findViewById(R.id.spin_publisher)).getAdapter().getCount());
        ((Spinner) add.findViewById(R.id.spin_publisher)).setSelection(1);
        ((Spinner) add.findViewById(R.id.spin_grade_no)).setSelection(4);
        ((Spinner) add.findViewById(R.id.spin_book_tail)).setSelection(1);
        UsersRegActivityTest.pickRegion(add, "江苏省南京市玄武区");
        assertEquals("江苏省南京市玄武区", ((TextView) add.findViewById(R.id.tv_sel_ad)).getText().toString());
        click(add, R.id.btn_create);
        waitForToast("成功!");
        assertTrue(add.isFinishing());

        // The current adapters are kept so that the wait below can tell when each tab has been
        // given a new one after the restart.
        Object[] before = {BookInfoMainActivityTest.list(0).getAdapter(), BookInfoMainActivityTest.list(1).getAdapter()};
        c.restart().resume();
        ListView mine = BookInfoMainActivityTest.list(0);
        waitUntil(() -> mine.getAdapter() != before[0] && BookInfoMainActivityTest.list(1).getAdapter() != before[1]);
        assertEquals(1, mine.getAdapter().getCount());
        BookInfo book = (BookInfo) mine.getAdapter().getItem(0);
        assertEquals("三年级 数学 下册(北师大版)", book.BookName);
        TextView region = (TextView) mine.getAdapter().getView(0, null, mine).findViewById(R.id.tv_school_name);
        // The row text joins 个人, the region picked above and the school given at registration.
        assertEquals("个人 江苏省南京市玄武区 实验小学", region.getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void noRegionIsRefused() {
        loginNewUser();
        ActivityController<BookInfoMainActivity> c = BookInfoMainActivityTest.openBooks(2);
        BookInfoAddActivity add = openAdd(c.get());
        click(add, R.id.btn_create);
        assertEquals("地区不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The server confirms that no book was saved for this user.
        assertEquals("[]", call(API + "BookInfo/FindByOwner?owntype=mine&bookTypeGuid=", null));

        click(c.get(), R.id.imgbtn_add);
        // Only create runs here and the looper is not idled, so the publisher reply has not yet
        // been handled when create is clicked.
        BookInfoAddActivity early = Robolectric.buildActivity(BookInfoAddActivity.class, shadowOf(c.get()).getNextStartedActivity()).create().get();
        click(early, R.id.btn_create); // before the publishers arrive
        assertEquals("出版社不能为空！", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();
    }

    @Test
    public void fullNameJoinsTheLevelsOfAKnownCode() {
        // Starting the screen loads the division table that buildFullName reads.
        Robolectric.setupActivity(AdminDivisionSelActivity.class);
        // Null, empty and unknown codes all give an empty string.
        for (String code : new String[]{null, "", "999999"})
            assertEquals("", AdminDivisionSelActivity.buildFullName(code, "/"));
        assertEquals("江苏省", AdminDivisionSelActivity.buildFullName("320000", "/"));
        // 320102 expands to 320000, 320100 and 320102. Each one is found and they are joined with
        // the separator.
        assertEquals("江苏省/南京市/玄武区", AdminDivisionSelActivity.buildFullName("320102", "/"));
        assertEquals("北京市/东城区", AdminDivisionSelActivity.buildFullName("110101", "/"));
    }
}
