/*
 * Checks rules by setting AppGlobals directly and starting screens with Robolectric. The rules
 * covered are the reading screens' score thresholds and spoken feedback, the score comment for
 * each band, and the percentage the Chinese and maths score screens show. practise installs a
 * one-practice list of a given type and content, which each screen reads when it starts.
 */
package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechSynthesizer;
import com.norneria.pupildictation.Entity.MathSuanShi;
import com.norneria.pupildictation.Entity.PracticeInfo;
import com.norneria.pupildictation.Entity.PracticeType;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The score thresholds of the reading screens, the score comments and the score screens' percentage. */
public class RulesTest extends AppTestCase {
    static final String READING = "676A7EC3AF86417C9D23AC4A259D3D86";
    static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz";

    /**
     * Replaces the current practice type, practice and practice list in AppGlobals; "P1" serves
     * only as the single practice's identifier.
     */
    static void practise(String type, String content) {
        AppGlobals.currentPracticeType = new PracticeType();
        AppGlobals.currentPracticeType.PracticeTypeGuid = type;
        AppGlobals.currentPractice = new PracticeInfo();
        AppGlobals.currentPractice.PracticeGuid = "P1";
        AppGlobals.currentPractice.PracticeContent = content;
        AppGlobals.practiceList = Arrays.asList(AppGlobals.currentPractice);
    }

    /** Reads each word with the given spoken text; checks the feedback, the word shown next and the mark. */
    static void checkThresholds(Class<? extends Activity> screen, String great, String good, String wrong) {
        String w25 = ALPHABET.substring(0, 25);
        // Six word:hint entries; the spoken texts below score each word by its share of matching
        // letters, and the last word is never reached.
        practise(READING, "abcde:a," + ALPHABET + ":b," + w25 + ":c,vwxyz:d," + ALPHABET.toUpperCase() + ":e,end:f");
        Activity reading = Robolectric.setupActivity(screen);
        TextView text = (TextView) reading.findViewById(R.id.textViewPractice);
        // Each case holds the spoken text, the expected feedback and the word shown afterwards. A
        // score of 4.81 is great; 4.8 and 4.0 are good and advance; 3.85 is wrong and keeps the
        // uppercase word on screen.
        String[][] cases = {
                {"abcde", great, ALPHABET},                        // 5.0
                {ALPHABET.substring(0, 25) + "-", great, w25},      // 25/26 = 4.81
                {w25.substring(0, 24) + "-", good, "vwxyz"},        // 24/25 = 4.8
                {"vwxy-", good, ALPHABET.toUpperCase()},            // 4/5 = 4.0
                {ALPHABET.substring(0, 20) + "------", wrong, ALPHABET.toUpperCase()}}; // 20/26 = 3.85
        for (String[] c : cases) {
            SpeechEvaluator.setSpokenText(c[0]);
            click(reading, R.id.btn_mic);
            assertEquals(c[0], c[1], SpeechSynthesizer.getLastSpoken());
            assertEquals(c[0], c[2], text.getText().toString());
        }
        // vwxyz, read at 4.0, counts as right, while the uppercase word counts as wrong.
        assertEquals(R.drawable.score_right, (int) AppGlobals.scoreMap.get("vwxyz:d"));
        assertEquals(R.drawable.score_wrong, (int) AppGlobals.scoreMap.get(ALPHABET.toUpperCase() + ":e"));
    }

    @Test
    public void readingAdvancesOver4point8AndFrom4point0AndMarksLowerScoresWrong() {
        checkThresholds(PracticeChineseActivity.class, "非常好", "很好", "不准确");
        checkThresholds(PracticeEnglishActivity.class, "perfect", "good", "incorrect");
    }

    @Test
    public void scoreCommentsFollowTheThresholds() {
        // The pairs probe each band edge: 100 alone, 98..99, 95..97, 90..94, 80..89, 60..79, and
        // everything below 60, including 0 and -1.
        int[] scores = {100, 99, 98, 97, 95, 94, 90, 89, 80, 79, 60, 59, 0, -1};
        String[] comments = {"你就是一头牛！！！", "好牛！！！", "好牛！！！", "牛人！！！", "牛人！！！", "良好！！！加油！", "良好！！！加油！",
                "一般般！！！加油，加油！", "一般般！！！加油，加油！", "及格啦！！！加油，加油，加油！", "及格啦！！！加油，加油，加油！",
                "你需要加很多油才能成为牛人！！！", "你需要加很多油才能成为牛人！！！", "你需要加很多油才能成为牛人！！！"};
        for (int i = 0; i < scores.length; i++)
            assertEquals("" + scores[i], comments[i], AppGlobals.scoreComment(scores[i]));
    }

    static String chineseScore(int words, int right) {
        practise(READING, "x");
        AppGlobals.wordList = new String[words];
        AppGlobals.scoreMap.clear();
        for (int i = 0; i < words; i++) {
            AppGlobals.wordList[i] = "w" + i + ":h";
            // Words past the right ones alternate between marked wrong and left unmarked, and both
            // count as not right, so (4, 3) gives 3 of 4 = 75.
            if (i < right)
                AppGlobals.scoreMap.put(AppGlobals.wordList[i], R.drawable.score_right);
            else if (i % 2 == 0) // marked wrong, or never read
                AppGlobals.scoreMap.put(AppGlobals.wordList[i], R.drawable.score_wrong);
        }
        return ((TextView) Robolectric.setupActivity(ScoreChineseActivity.class).findViewById(R.id.tvScore)).getText().toString();
    }

    static String mathScore(int questions, int right) {
        practise("15C5EE7F2D1940AF8693EF8E574767A0", "x");
        List<MathSuanShi> list = new ArrayList<>();
        for (int i = 0; i < questions; i++) {
            MathSuanShi q = new MathSuanShi();
            q.SuanShi1 = "1 + 1 = ";
            q.SuanShi1Result = "2";
            // Every question expects 2, so a result of 3 makes it wrong; (50, 49) then shows 98.
            q.PracticeResult = i < right ? "2" : "3";
            list.add(q);
        }
        AppGlobals.mathList = list;
        return ((TextView) Robolectric.setupActivity(ScoreMathActivity.class).findViewById(R.id.tvScore)).getText().toString();
    }

    @Test
    public void scoreScreensShowThePercentageRight() {
        assertEquals("100", chineseScore(5, 5));
        assertEquals("75", chineseScore(4, 3));
        assertEquals("0", chineseScore(3, 0));
        assertEquals("100", mathScore(50, 50));
        assertEquals("98", mathScore(50, 49));
        assertEquals("0", mathScore(50, 0));
    }
}
