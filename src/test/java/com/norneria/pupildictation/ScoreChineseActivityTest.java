/*
 * Checks the score screen a Chinese dictation opens on. The screen starts at 100, each tapped row
 * takes 20 off and a second tap on a row gives the 20 back. Confirming uploads as new words only
 * the rows still marked wrong.
 */
package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

public class ScoreChineseActivityTest extends PracticeTestCase {
    @Test
    public void tappedRowsOfADictationCountWrongAndConfirmingUploadsThem() {
        loginNewUser();
        PracticeChineseActivity practice = openPractice(CHINESE, CHINESE_BOOK, PracticeChineseActivityTest.LESSON, 0, R.id.btn_tingxie,
                PracticeChineseActivity.class);
        // Five presses of Next carry the dictation through to its score screen, which next() then
        // picks up.
        for (int i = 0; i < 5; i++)
            click(practice, R.id.btn_next);
        ScoreChineseActivity score = next(practice, ScoreChineseActivity.class);
        TextView shown = (TextView) score.findViewById(R.id.tvScore);
        ListView rows = (ListView) score.findViewById(R.id.lvScore);
        assertEquals("100", shown.getText().toString());
        clickRow(rows, 1);
        clickRow(rows, 3);
        // Two rows are marked wrong: 100 - 20 - 20 = 60.
        assertEquals("60", shown.getText().toString());
        clickRow(rows, 3);
        // Tapping row 3 again unmarks it, so only row 1 counts: 100 - 20 = 80.
        assertEquals("80", shown.getText().toString());
        confirm(score, "完成！");
        // Only row 1 is still marked wrong, so exactly one new word is uploaded. It is labelled
        // with the practice type and carries its pinyin.
        assertEquals(Arrays.asList("词语听写: 大小:dà xiǎo"), newWords());
    }
}
