/*
 * Opens the Chinese and English page readers from a lesson's second practice row and renders their
 * tappable pages as text. It then checks that tapping a word speaks it and uploads it as a new
 * word, with a toast on the Chinese reader.
 */
package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The page readers (点读机) in Chinese and English. */
public class PageReaderTest extends PracticeTestCase {
    /** The texts of the tappable views in ll01, a line of them a FlowLayout, "|" after each. */
    static String page(Activity reader) {
        ViewGroup page = (ViewGroup) reader.findViewById(R.id.ll01);
        waitUntil(() -> page.getChildCount() > 0);
        // Each child of ll01 is one line; every view's text gets a "|" after it and each line ends
        // in a newline, e.g. "春|天|来|了|，|\n" for the first Chinese line.
        StringBuilder out = new StringBuilder();
        for (int r = 0; r < page.getChildCount(); r++) {
            ViewGroup line = (ViewGroup) page.getChildAt(r);
            for (int i = 0; i < line.getChildCount(); i++)
                out.append(((TextView) line.getChildAt(i)).getText()).append('|');
            out.append('\n');
        }
        return out.toString();
    }

    static void tap(Activity reader, int line, int index) {
        ((ViewGroup) ((ViewGroup) reader.findViewById(R.id.ll01)).getChildAt(line)).getChildAt(index).performClick();
        // The tap starts an upload; waiting here lets newWords see it.
        waitForReplies();
    }

    @Test
    public void chineseReaderSpeaksAndUploadsTheTappedCharacter() {
        loginNewUser();
        PracticeDDJChineseActivity reader = openPractice(CHINESE, CHINESE_BOOK, PracticeChineseActivityTest.LESSON, 1, R.id.btn_tingxie,
                PracticeDDJChineseActivity.class);
        assertEquals("春|天|来|了|，|\n春|风|吹|，|春|雨|下|，|\n山|上|开|满|了|小|花|。|\n", page(reader));
        tap(reader, 1, 1);
        assertEquals("风", SpeechSynthesizer.getLastSpoken());
        assertEquals("风", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("点读机: 风"), newWords());
    }

    @Test
    public void englishReaderSpeaksAndUploadsTheTappedWord() {
        loginNewUser();
        PracticeDDJEnglishActivity reader = openPractice(ENGLISH, ENGLISH_BOOK, PracticeEnglishActivityTest.LESSON, 1, R.id.btn_rendu,
                PracticeDDJEnglishActivity.class);
        // English word views keep the space after each word, so the tapped view's text "book. " is
        // uploaded with that space, while the spoken text is compared trimmed.
        assertTrue(page(reader).startsWith("Good |morning, |Miss |Li. |\nThis |is |my |book. |\nI |like |apples."));
        tap(reader, 1, 3);
        assertEquals("book.", SpeechSynthesizer.getLastSpoken().trim());
        assertEquals(Arrays.asList("点读机: book. "), newWords());
    }
}
