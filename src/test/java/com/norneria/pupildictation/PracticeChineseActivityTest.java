/*
 * Runs the Chinese lesson's first practice as dictation and as reading. Dictation speaks each
 * word, shows its pinyin and counts down in auto mode. Reading moves on after a right reading and
 * marks a wrong one, and the score screen then shows the share of right words.
 */
package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PracticeChineseActivityTest extends PracticeTestCase {
    static final String LESSON = "4582C89A53B54925BA7C730FEBE389B4";

    @Test
    public void dictationSpeaksEachWordShowsItsHintAndCountsDownInAutoMode() {
        loginNewUser();
        PracticeChineseActivity practice = openPractice(CHINESE, CHINESE_BOOK, LESSON, 0, R.id.btn_tingxie, PracticeChineseActivity.class);
        TextView text = (TextView) practice.findViewById(R.id.textViewPractice);
        Button next = (Button) practice.findViewById(R.id.btn_next);
        Switch auto = (Switch) practice.findViewById(R.id.switchAuto);

        switchAutoOffAndOn(practice);
        // After the countdown check, turning auto off must restore the button label and keep it
        // after the countdown-failed toast.
        auto.setChecked(false);
        assertEquals("下一个", next.getText().toString());
        waitForToast(" CountDown failed");
        assertEquals("下一个", next.getText().toString());

        String[] words = {"天空", "大小", "花朵", "日月", "山水"};
        String[] hints = {"tiān kōng", "dà xiǎo", "huā duǒ", "rì yuè", "shān shuǐ"};
        // Each click of next moves to the following word, so word i is spoken with hint i, and the
        // fifth click leads to the score screen.
        for (int i = 0; i < 5; i++) {
            assertEquals(words[i], SpeechSynthesizer.getLastSpoken());
            assertEquals(hints[i], text.getText().toString());
            next.performClick();
        }
        next(practice, ScoreChineseActivity.class);
        // A fresh start of the same dictation checks that leaving during a countdown stops it.
        leaveDuringCountdown(startPractice(CHINESE, CHINESE_BOOK, LESSON, 0, R.id.btn_tingxie, PracticeChineseActivity.class));
    }

    @Test
    public void readingAdvancesOnARightReadingAndMarksAWrongOne() {
        loginNewUser();
        ActivityController<PracticeChineseActivity> c = startPractice(CHINESE, CHINESE_BOOK, LESSON, 0, R.id.btn_rendu, PracticeChineseActivity.class);
        PracticeChineseActivity practice = c.get();
        c.pause().stop().restart().start().resume(); // the pupil leaves the screen and comes back
        TextView text = (TextView) practice.findViewById(R.id.textViewPractice);
        String[] words = {"天空", "大小", "花朵", "日月", "山水"};
        for (String word : words) {
            assertEquals(word, text.getText().toString());
            // Only 大小 is read wrongly, as 天小. It stays on screen, is marked wrong under its
            // word:pinyin key and needs next to move on, while the other words advance by
            // themselves.
            SpeechEvaluator.setSpokenText(word.equals("大小") ? "天小" : word);
            click(practice, R.id.btn_mic);
            if (word.equals("大小")) {
                assertEquals("大小", text.getText().toString());
                assertEquals(R.drawable.score_wrong, (int) AppGlobals.scoreMap.get("大小:dà xiǎo"));
                click(practice, R.id.btn_next);
            }
        }
        ScoreChineseActivity score = next(practice, ScoreChineseActivity.class);
        // Four of five words right is 80.
        assertEquals("80", ((TextView) score.findViewById(R.id.tvScore)).getText().toString());
        clickRow((ListView) score.findViewById(R.id.lvScore), 1);
        // Clicking row 1 of the score list leaves the score at 80.
        assertEquals("80", ((TextView) score.findViewById(R.id.tvScore)).getText().toString());
    }
}
