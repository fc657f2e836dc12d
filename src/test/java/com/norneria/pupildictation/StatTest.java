/*
 * Drives the recent-wrong-words list and the weekly practice-time screen against the server.
 * Practice results are uploaded with chosen begin times, lengths, scores and words. The tests then
 * check which results each screen counts, on both sides of the seven-day and Monday boundaries.
 * upload builds a PracticeMain by hand and posts it as JSON. This lets a test place a practice one
 * second or one minute outside a range.
 */
package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norneria.pupildictation.Entity.PracticeDetail;
import com.norneria.pupildictation.Entity.PracticeMain;
import com.norneria.pupildictation.PracticeInfo.PracticeNewwordsStatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;

/** BookTypeActivity's two statistics: recent mistakes and practice time. */
public class StatTest extends PracticeTestCase {
    /**
     * Opens the book-type screen and waits for its requests to come back before the caller clicks
     * on it.
     */
    static BookTypeActivity bookTypes() {
        BookTypeActivity types = Robolectric.setupActivity(BookTypeActivity.class);
        waitForReplies();
        return types;
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void myInfoListsTheRecentWrongWordsByPracticeType() {
        loginNewUser();
        BookTypeActivity types = bookTypes();
        click(types, R.id.btn_my_info);
        next(types, PracticeNewwordsStatActivity.class);
        // With nothing uploaded yet, the screen shows only the no-mistakes toast.
        waitForToast("一个错也没有！太牛了还是没有练习呀？");

        // Begun 7 days and 1 minute ago, so the list leaves it out. 八天 appears in neither expected
        // row below.
        upload(LocalDateTime.now().minusDays(7).minusMinutes(1), 5, 0, "八天"); // over a week ago
        // Gives the 词语听写 words expected in the first row below.
        uploadDictation(1, 4);
        PracticeDDJChineseActivity reader = openPractice(CHINESE, CHINESE_BOOK, "4582C89A53B54925BA7C730FEBE389B4", 1, R.id.btn_tingxie,
                PracticeDDJChineseActivity.class);
        PageReaderTest.page(reader);
        // Gives the 点读机 row with 天 expected below.
        PageReaderTest.tap(reader, 0, 1);

        click(types, R.id.btn_my_info);
        ListView rows = (ListView) next(types, PracticeNewwordsStatActivity.class).findViewById(R.id.lv_new_contents);
        // The rows can only be read once the screen has set an adapter.
        waitUntil(() -> rows.getAdapter() != null);
        // There is one row per practice type, and words of the same type are joined by " ， "
        // within a row.
        assertEquals(2, rows.getAdapter().getCount());
        String[][] expected = {{"词语听写", "大小:dà xiǎo ， 山水:shān shuǐ"}, {"点读机", "天"}};
        for (int i = 0; i < 2; i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.tv_lv_01)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.tv_lv_02)).getText().toString());
        }
    }

    @Test
    public void practiceTimeShowsThisWeeksUploads() {
        loginNewUser();
        // The returned 80 has to reappear as this week's average.
        assertEquals("80", uploadDictation(2));
        BookTypeActivity types = bookTypes();
        click(types, R.id.btnPracticeTimeStat);
        PracticeTimeStatActivity stat = next(types, PracticeTimeStatActivity.class);
        click(stat, R.id.btnCurWeek);
        waitForReplies();
        assertEquals("平均分：80.0", text(stat, R.id.tvScoreAvg));
        // Drops the fixed label prefix and parses the rest. A practice uploaded just now lasts
        // under a minute, so the total lies in [0, 1).
        double minutes = Double.parseDouble(text(stat, R.id.tvPracticeTimes).substring("练习时间(分)：".length()));
        assertTrue(minutes >= 0 && minutes < 1);
        click(stat, R.id.btnLastWeek);
        waitForReplies();
        // This new user has no uploads last week, so both figures show 0.0.
        assertEquals("平均分：0.0", text(stat, R.id.tvScoreAvg));
        assertEquals("练习时间(分)：0.0", text(stat, R.id.tvPracticeTimes));
    }

    /** Uploads a practice begun at the given time, with the given wrong words of the Chinese 词语表 practice, if any. */
    static void upload(LocalDateTime begin, int minutes, int score, String words) {
        PracticeMain main = new PracticeMain();
        PracticeDetail detail = new PracticeDetail();
        detail.PracticeGuid = "328956F091B842F6BD44D9F2646D1DC8";
        detail.NewWordContent = words;
        main.DetailList = Arrays.asList(detail);
        // Goes through the system default zone, so the Date keeps the local wall-clock time the
        // test computed.
        main.PracticeTimeBegin = Date.from(begin.atZone(ZoneId.systemDefault()).toInstant());
        // The end is begin plus minutes; the time statistic sums these spans.
        main.PracticeTimeEnd = Date.from(begin.plusMinutes(minutes).atZone(ZoneId.systemDefault()).toInstant());
        main.Score = score;
        // On success the server answers the JSON string "OK", quotes included.
        assertEquals("\"OK\"", call(API + "PracticeDetail/UploadPracticeDetail", new Gson().toJson(main)));
    }

    @Test
    public void thisWeekStartsOnMondayAndLastWeekRunsMondayToSunday() {
        loginNewUser();
        // 00:00 on the Monday of the current Monday-to-Sunday week.
        LocalDateTime monday = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay();
        // One second before last week's Monday 00:00, so it falls just outside last week.
        upload(monday.minusDays(7).minusSeconds(1), 10, 10, null); // in neither week
        // Last week's first second and, on the next line, its last second both count. Together
        // they give 20 + 40 = 60 minutes and an average of (60 + 80) / 2 = 70.
        upload(monday.minusDays(7), 20, 60, null);
        upload(monday.minusSeconds(1), 40, 80, null);
        // This week's only upload gives 30 minutes and an average of 90.
        upload(monday, 30, 90, null);
        PracticeTimeStatActivity stat = Robolectric.setupActivity(PracticeTimeStatActivity.class);
        click(stat, R.id.btnCurWeek);
        waitForReplies();
        assertEquals("从：" + monday.toLocalDate() + " 00:00:00", text(stat, R.id.tvDTS));
        // This week's end is shown as today with some time of day, not as the coming Sunday.
        assertTrue(text(stat, R.id.tvDTE).startsWith("至：" + LocalDate.now() + " "));
        assertEquals("练习时间(分)：30.0", text(stat, R.id.tvPracticeTimes));
        assertEquals("平均分：90.0", text(stat, R.id.tvScoreAvg));
        click(stat, R.id.btnLastWeek);
        waitForReplies();
        assertEquals("从：" + monday.minusDays(7).toLocalDate() + " 00:00:00", text(stat, R.id.tvDTS));
        // Last week ends on Sunday at 23:59:59. The upload at monday.minusSeconds(1) falls on that
        // last second and still counts.
        assertEquals("至：" + monday.minusDays(1).toLocalDate() + " 23:59:59", text(stat, R.id.tvDTE));
        assertEquals("练习时间(分)：60.0", text(stat, R.id.tvPracticeTimes));
        assertEquals("平均分：70.0", text(stat, R.id.tvScoreAvg));
    }
}
