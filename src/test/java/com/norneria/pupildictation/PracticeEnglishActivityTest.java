/*
 * Tests the English practice screen with dictation on a lesson created through the server API and
 * reading on a fixed lesson. In reading, a close-enough reading advances, a poor one is marked
 * wrong, and a later right reading turns that mark right.
 */
package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechSynthesizer;
import com.norneria.pupildictation.Entity.LessonInfo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PracticeEnglishActivityTest extends PracticeTestCase {
    static final String LESSON = "9A383D71AF294A5F9CBB1385391C9432";

    /** Adds a lesson with one 词语听写 practice of the given content to the English book; returns its GUID. */
    static String addLesson(String content) {
        // The nanoTime suffix makes the name unique, so the lesson can be found again by name in
        // the book's list; the last match gives the GUID.
        String name = "Unit " + System.nanoTime();
        assertEquals("\"OK\"", call(API + "LessonInfo/Insert",
                "{\"BookGuid\":\"" + ENGLISH_BOOK + "\",\"LessonName\":\"" + name + "\"}"));
        String guid = null;
        for (LessonInfo lesson : new Gson().fromJson(call(API + "LessonInfo/FindByBookGuid?bookGuid=" + ENGLISH_BOOK, null), LessonInfo[].class))
            if (lesson.LessonName.equals(name))
                guid = lesson.LessonGuid;
        // Content is comma-separated words, each optionally followed by a colon and a hint, as in
        // "cat:猫,dog".
        assertEquals("\"OK\"", call(API + "PracticeInfo/InsertAllSingle", "{\"LessonGuid\":\"" + guid
                + "\",\"PracticeTypeGuid\":\"FB1CCA917F094B87BDF950F625F65258\",\"PracticeName\":\"Words\",\"PracticeContent\":\"" + content + "\"}"));
        return guid;
    }

    @Test
    public void dictationSpeaksWordsAndReadingScoresThem() {
        loginNewUser();
        String lesson = addLesson("cat:猫,dog");
        PracticeEnglishActivity dictation = openPractice(ENGLISH, ENGLISH_BOOK, lesson, 0, R.id.btn_tingxie, PracticeEnglishActivity.class);
        TextView text = (TextView) dictation.findViewById(R.id.textViewPractice);
        assertEquals("cat", SpeechSynthesizer.getLastSpoken());
        assertEquals("猫", text.getText().toString());
        Switch auto = (Switch) dictation.findViewById(R.id.switchAuto);
        Button next = (Button) dictation.findViewById(R.id.btn_next);
        switchAutoOffAndOn(dictation);
        auto.setChecked(false);
        waitForToast(" CountDown failed");
        assertEquals("Next", next.getText().toString());
        click(dictation, R.id.btn_next);
        assertEquals("dog", SpeechSynthesizer.getLastSpoken());
        // dog has no hint, so the screen shows a fixed prompt instead.
        assertEquals("Listen and Write", text.getText().toString());
        click(dictation, R.id.btn_next);
        // English dictation ends on the same score screen as Chinese.
        next(dictation, ScoreChineseActivity.class);

        ActivityController<PracticeEnglishActivity> c = startPractice(ENGLISH, ENGLISH_BOOK, LESSON, 0, R.id.btn_rendu, PracticeEnglishActivity.class);
        PracticeEnglishActivity reading = c.get();
        c.pause().stop().restart().start().resume(); // the pupil leaves the screen and comes back
        TextView word = (TextView) reading.findViewById(R.id.textViewPractice);
        assertEquals("apple", word.getText().toString());
        // applx matches four of five letters, a 4.0 score by the ratio used in RulesTest, which is
        // enough to advance to book.
        SpeechEvaluator.setSpokenText("applx");
        click(reading, R.id.btn_mic);
        assertEquals("book", word.getText().toString());
        // boot matches three of four letters, 3.75, which is below 4.0, so book stays on screen
        // and is marked wrong under book:书.
        SpeechEvaluator.setSpokenText("boot");
        click(reading, R.id.btn_mic);
        assertEquals("book", word.getText().toString());
        assertEquals(R.drawable.score_wrong, (int) AppGlobals.scoreMap.get("book:书"));
        // A right reading afterwards advances and replaces the wrong mark with a right one.
        SpeechEvaluator.setSpokenText("book");
        click(reading, R.id.btn_mic);
        assertEquals("cat", word.getText().toString());
        assertEquals(R.drawable.score_right, (int) AppGlobals.scoreMap.get("book:书"));
        // Ends with a countdown that must stop once the reading screen is destroyed.
        leaveDuringCountdown(c);
    }
}
