/*
 * Tests the three tabs of the book screen (own books, favorites and public books) against the
 * server. The helpers set up data through the same HTTP calls the app makes. newBook inserts a
 * uniquely named book, looks it up again to learn the id the server gave it, and then adds lessons
 * under that id. openBooks picks a book type row and builds the screen that row starts. list,
 * books, position, row and star reach into a tab's list to find and press a named book.
 */
package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norneria.pupildictation.BookInfo.BookInfoFavoriteFragment;
import com.norneria.pupildictation.BookInfo.BookInfoMainActivity;
import com.norneria.pupildictation.BookInfo.BookInfoMineFragment;
import com.norneria.pupildictation.BookInfo.BookInfoPublicFragment;
import com.norneria.pupildictation.Entity.BookInfo;
import com.norneria.pupildictation.Entity.LessonInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BookInfoMainActivityTest extends AppTestCase {
    /**
     * Book type ids as sent in requests, plus one seeded public book and its listed name.
     */
    static final String CHINESE = "BA51416B6F264C7EB068FE4DE6AE3AD4";
    static final String MATH = "694D2DA7D7844E339625262DD9FFCC64";
    static final String MATH_BOOK = "AC88ABB858A94D4B88590D493C2357E0";
    static final String MATH_BOOK_NAME = "一年级 数学 下册(人教版)";

    /** Inserts a book of the given type, in 南京市玄武区, for the caller, with the given lessons. */
    static BookInfo newBook(String type, String... lessons) {
        Gson gson = new Gson();
        BookInfo book = new BookInfo();
        book.BookName = "book" + System.nanoTime();
        book.BookTypeGuid = type;
        book.AdminDivisionCode = "320102";
        // Insert endpoints answer with a JSON string, hence the quoted OK.
        assertEquals("\"OK\"", call(API + "BookInfo/Insert", gson.toJson(book)));
        List<BookInfo> mine = gson.fromJson(call(API + "BookInfo/FindByOwner?owntype=mine&bookTypeGuid=" + type, null),
                new TypeToken<List<BookInfo>>() {}.getType());
        String name = book.BookName;
        // The nanoTime name tells the new book apart from others of the same type, and the fetched
        // copy carries its BookGuid.
        book = mine.stream().filter(b -> name.equals(b.BookName)).findFirst().get();
        for (String lessonName : lessons) {
            LessonInfo lesson = new LessonInfo();
            lesson.BookGuid = book.BookGuid;
            lesson.LessonName = lessonName;
            assertEquals("\"OK\"", call(API + "LessonInfo/Insert", gson.toJson(lesson)));
        }
        return book;
    }

    static ListView list(int page) {
        Fragment[] tabs = {BookInfoMineFragment.newInstance("", ""), BookInfoFavoriteFragment.newInstance("", ""),
                BookInfoPublicFragment.newInstance("", "")};
        // Index 0 is the own-books tab, 1 is favorites and 2 is public. The list is read from the
        // view of the fragment that each newInstance call returns.
        return (ListView) tabs[page].getView().findViewById(R.id.lvBooks);
    }

    /** Opens the book types, picks the given row and builds the book screen it starts, its first two tabs loaded. */
    static ActivityController<BookInfoMainActivity> openBooks(int typeRow) {
        BookTypeActivity types = Robolectric.setupActivity(BookTypeActivity.class);
        ListView list = (ListView) types.findViewById(R.id.lvBookType);
        waitUntil(() -> list.getAdapter() != null);
        // Row 2 is the math type, as BookTypeActivityTest checks.
        clickRow(list, typeRow);
        Intent intent = shadowOf(types).getNextStartedActivity();
        assertEquals(BookInfoMainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BookInfoMainActivity> c = Robolectric.buildActivity(BookInfoMainActivity.class, intent).setup();
        waitUntil(() -> list(0).getAdapter() != null && list(1).getAdapter() != null);
        return c;
    }

    /** Shows the given tab and returns its book list, once loaded. */
    static ListView books(BookInfoMainActivity main, int page) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page);
        waitUntil(() -> list(page).getAdapter() != null);
        return list(page);
    }

    static int position(ListView list, String bookName) {
        int position = 0;
        // The name must be in the list, because nothing stops the search at the last row.
        while (!bookName.equals(((BookInfo) list.getAdapter().getItem(position)).BookName))
            position++;
        return position;
    }

    static View row(ListView list, String bookName) {
        return list.getAdapter().getView(position(list, bookName), null, list);
    }

    static void star(ListView list, String bookName) {
        row(list, bookName).findViewById(R.id.imgbtn_favo).performClick();
    }

    @Test
    public void mineListsOwnBooksOfTheTypeAndOpensLessons() {
        loginNewUser();
        BookInfo book = newBook(MATH);
        // The Chinese book must not show up under the math type.
        newBook(CHINESE);
        ActivityController<BookInfoMainActivity> c = openBooks(2);
        ListView mine = books(c.get(), 0);
        assertEquals(1, mine.getAdapter().getCount());
        View row = row(mine, book.BookName);
        // The row joins 个人, the full names for the book's region 320102, and the school given at
        // registration.
        assertEquals("个人 江苏省南京市玄武区 实验小学", ((TextView) row.findViewById(R.id.tv_school_name)).getText().toString());
        row.findViewById(R.id.imgbtn_favo).performClick();
        // Starring one's own book is refused.
        assertEquals("自己的课本不需要收藏！", ShadowToast.getTextOfLatestToast());
        clickRow(mine, 0);
        // Clicking a row records the book globally before the lessons screen is started.
        assertEquals(book.BookGuid, AppGlobals.currentBook.BookGuid);
        assertEquals(LessonInfoActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // After recreation the favorites tab still loads, and it is empty for a new user.
        c.recreate(); // the device is turned
        assertEquals(0, books(c.get(), 1).getAdapter().getCount());
        c.pause().stop().destroy(); // left before the public tab's books arrive
        PracticeTestCase.waitForReplies();
    }

    @Test
    public void favoritesListsAndRemovesAFavorite() {
        loginNewUser();
        // The favorite is added directly through the server, so the screen finds it on its first
        // load.
        assertEquals("\"OK\"", call(API + "FavoriteInfo/Insert", "{\"BookGuid\":\"" + MATH_BOOK + "\"}"));
        ActivityController<BookInfoMainActivity> c = openBooks(2);
        ListView favorites = books(c.get(), 1);
        assertEquals(1, favorites.getAdapter().getCount());
        star(favorites, MATH_BOOK_NAME);
        waitForToast("收藏删除成功！");
        // The row leaves the adapter once the delete succeeds, and the server's list of math
        // favorites is empty as well.
        assertEquals(0, favorites.getAdapter().getCount());
        assertEquals("[]", call(API + "BookInfo/FindByOwner?owntype=favo&bookTypeGuid=" + MATH, null));
        c.pause().stop().destroy();
    }

    @Test
    public void publicListsSeededBooksAndStarAddsAFavorite() {
        loginNewUser();
        ActivityController<BookInfoMainActivity> c = openBooks(2);
        ListView pub = books(c.get(), 2);
        // The seeded math book is the single public book of this type.
        assertEquals(1, pub.getAdapter().getCount());
        star(pub, MATH_BOOK_NAME);
        waitForToast("收藏成功！");
        assertTrue(call(API + "BookInfo/FindByOwner?owntype=favo&bookTypeGuid=" + MATH, null).contains(MATH_BOOK));
        View tab = BookInfoPublicFragment.newInstance("", "").getView();
        for (int id : new int[]{R.id.imgbtn_book_query01, R.id.imgbtn_book_query_adv}) {
            // Resetting first makes sure that the toast read back is the one this click showed.
            ShadowToast.reset();
            tab.findViewById(id).performClick();
            assertEquals("正在开发中，敬情期待...", ShadowToast.getTextOfLatestToast());
        }
        c.pause().stop().destroy();

        // Reopening the screen shows the starred book in the favorites tab.
        c = openBooks(2);
        assertEquals(MATH_BOOK_NAME, ((BookInfo) list(1).getAdapter().getItem(0)).BookName);
        c.pause().stop().destroy();
    }
}
