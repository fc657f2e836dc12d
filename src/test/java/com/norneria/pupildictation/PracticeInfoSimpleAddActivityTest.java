/*
 * Tests the screen that adds a word practice to a lesson. Each test logs in a new user, creates a
 * Chinese book, opens the add screen from its first lesson's practice popup and reads back what
 * the server stored. Chinese words are stored with their pinyin. A missing name, missing content
 * or missing current book and lesson is refused with a toast. A character without pinyin sends the
 * user to the pinyin entry screen first.
 */
package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.norneria.pupildictation.HanziPinyin.HanziPinyinActivity;
import com.norneria.pupildictation.PracticeInfo.PracticeInfoSimpleAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PracticeInfoSimpleAddActivityTest extends AppTestCase {
    /**
     * Controller of the lesson list behind the add screen, kept so each test can destroy that list
     * at the end.
     */
    ActivityController<LessonInfoActivity> lessons;

    /** Opens a new lesson of a new Chinese book and, from its practice popup, the add screen. */
    PracticeInfoSimpleAddActivity openAdd() {
        loginNewUser();
        String book = BookInfoMainActivityTest.newBook(BookInfoMainActivityTest.CHINESE, "lesson" + System.nanoTime()).BookName;
        lessons = LessonInfoActivityTest.openLessons(0, 0, book);
        LessonInfoActivityTest.practices(lessons.get(), 0).findViewById(R.id.btn_add_practice).performClick();
        PracticeInfoSimpleAddActivity add = next(lessons.get(), PracticeInfoSimpleAddActivity.class);
        // its book list request answers with a log line only
        waitUntil(() -> ShadowLog.getLogsForTag("AAA3").stream().anyMatch(log -> log.msg.equals("1 is not exist!")));
        return add;
    }

    static void fill(PracticeInfoSimpleAddActivity add, String name, String content) {
        UsersRegActivityTest.type(add, R.id.et_practice_name, name);
        UsersRegActivityTest.type(add, R.id.et_conten, content);
        click(add, R.id.btn_create);
    }

    static String practices() {
        // Raw JSON of the current lesson's practices, "[]" when none were stored.
        return call(API + "PracticeInfo/FindByLessonGuid?lessonGuid=" + AppGlobals.currentLesson.LessonGuid, null);
    }

    @Test
    public void chineseWordsAreStoredWithPinyin() {
        PracticeInfoSimpleAddActivity add = openAdd();
        // The full-width comma in the input becomes "," in storage, and each word gets ":" and its
        // pinyin.
        fill(add, "生字表", "天空，大小");
        waitForToast("成功!");
        assertTrue(add.isFinishing());
        assertTrue(practices().contains("\"PracticeContent\":\"天空:tiān kōng,大小:dà xiǎo\""));
        lessons.pause().stop().destroy();
    }

    @Test
    public void emptyNameOrContentIsRefused() {
        PracticeInfoSimpleAddActivity add = openAdd();
        fill(add, "", "天空");
        assertEquals("练习名称不能为空！", ShadowToast.getTextOfLatestToast());
        fill(add, "生字表", "");
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Neither refused create stored anything on the server.
        assertEquals("[]", practices());
        lessons.pause().stop().destroy();

        AppGlobals.currentBook = null; // the app restarted on the add screen
        AppGlobals.currentLesson = null;
        // With no current book or lesson, create is refused with its own toast.
        PracticeInfoSimpleAddActivity orphan = Robolectric.setupActivity(PracticeInfoSimpleAddActivity.class);
        click(orphan, R.id.btn_create);
        assertEquals("课本、课文不存在！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCharacterWithoutPinyinIsAskedForThenAccepted() {
        PracticeInfoSimpleAddActivity add = openAdd();
        fill(add, "生字表", "白鹅");
        // 鹅 has no known pinyin, so the add screen puts it in AppGlobals.inputText and starts the
        // pinyin screen instead of storing.
        waitUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals("鹅", AppGlobals.inputText);
        HanziPinyinActivity pinyin = next(add, HanziPinyinActivity.class);
        assertEquals("鹅", ((EditText) pinyin.findViewById(R.id.et_hz)).getText().toString());
        assertEquals("[]", practices());

        UsersRegActivityTest.type(pinyin, R.id.et_py, "é");
        click(pinyin, R.id.btn_create);
        waitForToast("成功!");
        assertTrue(pinyin.isFinishing());
        // Clearing the toasts lets the next wait see the second 成功! rather than the first.
        ShadowToast.reset();
        // The same create now finds pinyin for 鹅, stores "白鹅:bái é" and starts no other screen.
        click(add, R.id.btn_create);
        waitForToast("成功!");
        assertTrue(practices().contains("\"PracticeContent\":\"白鹅:bái é\""));
        assertNull(shadowOf(add).getNextStartedActivity());
        lessons.pause().stop().destroy();
    }
}
