/*
 * Tests a book's lessons screen and the screens it opens. openLessons reaches a book through the
 * book type and book screens, closes the book screen, builds the lessons screen from the intent it
 * started and waits for the lesson list to load. practices clicks a lesson and waits for its
 * popup. The tests cover the seeded Chinese book's lesson and practices, adding a lesson to a new
 * book, and the add-lesson screen's refusals and its link to the add-book screen.
 */
package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norneria.pupildictation.BookInfo.BookInfoAddActivity;
import com.norneria.pupildictation.BookInfo.BookInfoMainActivity;
import com.norneria.pupildictation.Entity.LessonInfo;
import com.norneria.pupildictation.LessonInfo.LessonInfoAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LessonInfoActivityTest extends AppTestCase {
    /** Opens the named book from the given tab of the given book type row, its lessons loaded. */
    static ActivityController<LessonInfoActivity> openLessons(int typeRow, int page, String bookName) {
        ActivityController<BookInfoMainActivity> main = BookInfoMainActivityTest.openBooks(typeRow);
        ListView books = BookInfoMainActivityTest.books(main.get(), page);
        clickRow(books, BookInfoMainActivityTest.position(books, bookName));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The book screen is torn down before the lessons screen is built.
        main.pause().stop().destroy();
        assertEquals(LessonInfoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LessonInfoActivity> c = Robolectric.buildActivity(LessonInfoActivity.class, intent).setup();
        waitUntil(() -> lessons(c.get()).getAdapter() != null);
        return c;
    }

    static ListView lessons(LessonInfoActivity screen) {
        return (ListView) screen.findViewById(R.id.lvLessons);
    }

    /** Clicks the lesson row and returns the practice popup it opens. */
    static AlertDialog practices(LessonInfoActivity screen, int row) {
        // The previous dialog is kept so that the wait can tell a newly shown popup from an older
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        clickRow(lessons(screen), row);
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void bookRowListsLessonsAndALessonItsPractices() {
        loginNewUser();
        // Type row 0 is 语文, and the seeded book is taken from the public tab.
        ActivityController<LessonInfoActivity> c = openLessons(0, 2, "一年级 语文 下册(人教版)");
        ListAdapter lessons = lessons(c.get()).getAdapter();
        assertEquals(1, lessons.getCount());
        assertEquals("课文1 春天来了", text(lessons.getView(0, null, null), R.id.tv_content_lv_1tv));

        AlertDialog popup = practices(c.get(), 0);
        ListView list = (ListView) popup.findViewById(R.id.lv_practice_info_pop);
        // The seeded lesson has two practices. The first is 词语表, and its row carries btn_rendu and
        // btn_tingxie.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("词语表", text(row, R.id.tv_practice_name));
        assertNotNull(row.findViewById(R.id.btn_rendu));
        // Pressing btn_tingxie stores the practice globally and starts the Chinese practice
        // screen.
        row.findViewById(R.id.btn_tingxie).performClick();
        assertEquals("词语表", AppGlobals.currentPractice.PracticeName);
        assertEquals(PracticeChineseActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop().destroy();
    }

    @Test
    public void addedLessonIsListed() {
        loginNewUser();
        String book = BookInfoMainActivityTest.newBook(BookInfoMainActivityTest.MATH).BookName;
        // Type row 2 and tab 0 reach the new math book in the user's own list, which starts with
        // no lessons.
        ActivityController<LessonInfoActivity> c = openLessons(2, 0, book);
        assertEquals(0, lessons(c.get()).getAdapter().getCount());
        click(c.get(), R.id.imgbtn_add);
        LessonInfoAddActivity add = next(c.get(), LessonInfoAddActivity.class);
        // Stopping the lessons screen, as happens when the add screen covers it, lets restart
        // reload its list.
        c.pause().stop();
        // The add screen shows the name of the book whose lessons were open.
        assertEquals(book, text(add.getWindow().getDecorView(), R.id.tv_book_name));
        String name = "lesson" + System.nanoTime();
        UsersRegActivityTest.type(add, R.id.et_lesson_name, name);
        click(add, R.id.btn_create);
        waitForToast("成功!");
        assertTrue(add.isFinishing());

        ListAdapter before = lessons(c.get()).getAdapter();
        c.restart().resume();
        // Waiting for a new adapter makes sure the list shown is the one fetched after the insert.
        waitUntil(() -> lessons(c.get()).getAdapter() != before);
        assertEquals(name, ((LessonInfo) lessons(c.get()).getAdapter().getItem(0)).LessonName);
        c.pause().stop().destroy();
    }

    @Test
    public void emptyLessonNameIsRefusedAndCreateBookOpensTheBookScreen() {
        loginNewUser();
        ActivityController<LessonInfoActivity> c = openLessons(0, 2, "一年级 语文 下册(人教版)");
        click(c.get(), R.id.imgbtn_add);
        LessonInfoAddActivity add = next(c.get(), LessonInfoAddActivity.class);
        // An empty lesson name is refused and the screen stays open.
        click(add, R.id.btn_create);
        assertEquals("课文名称不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        click(add, R.id.btn_create_book);
        BookInfoAddActivity bookAdd = next(add, BookInfoAddActivity.class);
        // The add-book screen opened from here shows the type picked at the start, 语文.
        assertEquals("语文", text(bookAdd.getWindow().getDecorView(), R.id.tv_book_type));
        // Waiting for the publisher list lets that screen's request finish inside this test.
        waitUntil(() -> ((Spinner) bookAdd.findViewById(R.id.spin_publisher)).getAdapter() != null);
        c.pause().stop().destroy();

        // With no current book, a freshly started add-lesson screen refuses to create a lesson.
        AppGlobals.currentBook = null; // the app restarted on the add screen
        LessonInfoAddActivity orphan = Robolectric.setupActivity(LessonInfoAddActivity.class);
        click(orphan, R.id.btn_create);
        assertEquals("课本不存在，请检查！", ShadowToast.getTextOfLatestToast());
    }
}
