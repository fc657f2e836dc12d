package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norneria.pupildictation.Entity.BookInfo;
import com.norneria.pupildictation.Entity.BookType;
import com.norneria.pupildictation.Entity.LessonInfo;
import com.norneria.pupildictation.Entity.PracticeDetail;
import com.norneria.pupildictation.base.HttpHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Opens a practice from LessonInfoActivity's popup, as a logged-in pupil does. */
public abstract class PracticeTestCase extends AppTestCase {
    static final String CHINESE = "BA51416B6F264C7EB068FE4DE6AE3AD4", ENGLISH = "67E6A3085EFD422BBD8531DD69BF19B0",
            MATH = "694D2DA7D7844E339625262DD9FFCC64";
    static final String CHINESE_BOOK = "AC646F3630B5481B8661017CA6ED6D2D", ENGLISH_BOOK = "1AC10E2334C84C86BAA02C4AFC0D6852",
            MATH_BOOK = "AC88ABB858A94D4B88590D493C2357E0";

    /** The lesson list of the book, as LessonInfoActivity shows it after BookTypeActivity and the book list. */
    static LessonInfoActivity openLessons(String bookTypeGuid, String bookGuid) {
        AppGlobals.currentBookType = new BookType();
        AppGlobals.currentBookType.BookTypeGuid = bookTypeGuid;
        AppGlobals.currentBookType.BookTypeName = bookTypeGuid.equals(CHINESE) ? "语文" : bookTypeGuid.equals(ENGLISH) ? "英语" : "数学";
        AppGlobals.currentBook = new BookInfo();
        AppGlobals.currentBook.BookGuid = bookGuid;
        AppGlobals.currentBook.BookTypeGuid = bookTypeGuid;
        LessonInfoActivity lessons = Robolectric.setupActivity(LessonInfoActivity.class);
        ListView list = (ListView) lessons.findViewById(R.id.lvLessons);
        waitUntil(() -> list.getAdapter() != null);
        return lessons;
    }

    /** Clicks the lesson with the given GUID, then the button of the practice row, and opens the screen it starts. */
    static <T extends Activity> T openPractice(String bookTypeGuid, String bookGuid, String lessonGuid, int practiceRow,
                                               int button, Class<T> screen) {
        return startPractice(bookTypeGuid, bookGuid, lessonGuid, practiceRow, button, screen).get();
    }

    /** The same, returning its controller. */
    static <T extends Activity> ActivityController<T> startPractice(String bookTypeGuid, String bookGuid, String lessonGuid,
                                                                     int practiceRow, int button, Class<T> screen) {
        LessonInfoActivity lessons = openLessons(bookTypeGuid, bookGuid);
        ListView list = (ListView) lessons.findViewById(R.id.lvLessons);
        int row = 0;
        while (!((LessonInfo) list.getAdapter().getItem(row)).LessonGuid.equals(lessonGuid))
            row++;
        Dialog before = ShadowDialog.getLatestDialog();
        clickRow(list, row);
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        ListView practices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_practice_info_pop);
        practices.getAdapter().getView(practiceRow, null, practices).findViewById(button).performClick();
        return start(lessons, screen);
    }

    /** Turns auto mode on, and off and on again within the second: one countdown runs, on the same item. */
    static void switchAutoOffAndOn(Activity practice) {
        TextView text = (TextView) practice.findViewById(R.id.textViewPractice);
        Button next = (Button) practice.findViewById(R.id.btn_next);
        Switch auto = (Switch) practice.findViewById(R.id.switchAuto);
        String item = text.getText().toString();
        auto.setChecked(true);
        waitUntil(() -> next.getText().toString().equals("9"));
        auto.setChecked(false);
        auto.setChecked(true);
        waitUntil(() -> next.getText().toString().equals("9"));
        assertEquals(item, text.getText().toString());
    }

    /** Leaves the practice during its countdown, which then stops. */
    static void leaveDuringCountdown(ActivityController<? extends Activity> practice) {
        Button next = (Button) practice.get().findViewById(R.id.btn_next);
        ((Switch) practice.get().findViewById(R.id.switchAuto)).setChecked(true);
        waitUntil(() -> next.getText().toString().equals("9"));
        practice.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("9", next.getText().toString());
    }

    /** Waits until no HttpHelper request is still out, then delivers the replies to the screens. */
    static void waitForReplies() {
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(HttpHelper.class.getName()))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the Chinese dictation, marks the given rows of the score list wrong and confirms; returns the score shown. */
    static String uploadDictation(int... wrongRows) {
        PracticeChineseActivity practice = openPractice(CHINESE, CHINESE_BOOK, "4582C89A53B54925BA7C730FEBE389B4", 0, R.id.btn_tingxie,
                PracticeChineseActivity.class);
        for (int i = 0; i < 5; i++)
            click(practice, R.id.btn_next);
        ScoreChineseActivity score = next(practice, ScoreChineseActivity.class);
        for (int row : wrongRows)
            clickRow((ListView) score.findViewById(R.id.lvScore), row);
        String shown = ((TextView) score.findViewById(R.id.tvScore)).getText().toString();
        confirm(score, "完成！");
        return shown;
    }

    /** Confirms the score in its dialog, waits for the upload and opens the lesson list it goes back to. */
    static void confirm(Activity score, String doneToast) {
        click(score, R.id.btnConfirmScore);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!score.isFinishing() || doneToast.equals(ShadowToast.getTextOfLatestToast())); // not before the upload answers
        waitForToast(doneToast);
        next(score, LessonInfoActivity.class);
        waitForReplies();
    }

    /** The pupil's uploaded wrong words as the server gives them, each as "type name: words". */
    static List<String> newWords() {
        List<String> words = new ArrayList<>();
        for (PracticeDetail d : new Gson().fromJson(call(API + "PracticeDetail/FindNewWordsByTime?practiceBeginTime0=2000-01-01%2000:00:00", null),
                PracticeDetail[].class))
            words.add(d.PracticeTypeName + ": " + d.NewWordContent);
        return words;
    }
}
