/*
 * Drives the two maths drill screens through fifty questions each and checks the score screen and
 * the uploaded wrong answer. Questions are read as space-separated text: operands picks out the
 * numbers and evaluate folds the plus and minus signs left to right, so the tests can work out
 * every right answer themselves. digit finds keypad buttons on screen by their label. check builds
 * drill screens that are never started, runs one question generator on each and holds every
 * generated question to a range predicate for that generator.
 */
package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norneria.pupildictation.Entity.MathSuanShi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.function.Consumer;

/** The arithmetic (口算练习) and comparison (比一比) drills, their score screen and the question generators. */
public class MathDrillTest extends PracticeTestCase {
    /**
     * Lesson GUIDs of the maths book; the arithmetic test opens practice row 0 of each in turn,
     * one fresh drill per lesson.
     */
    static final String[] LESSONS = {"BF4E991745614D76A1CC447BE4DF8AE2", "56BC39C96E7246BF99F5C73AF7883154", "EAEB8C1D80A841999618C15610FA775E",
            "F755A05246714FEFBE1FBBB9D919D163", "04CD12387EAF47D4BAB5EC23601B63DE", "F1B5C2F9F37B4EED89B52D04B5EDB9D4",
            "BC8E189294224764BADC35F1CDF05FDB", "5AE62DEB8F094DD6A090CDF450E589E6", "617B28645B864F85A0D7C0FACE39427B"};

    /** The operands of "a + b = " or "a - b - c = ". */
    static int[] operands(String question) {
        String[] t = question.trim().split(" ");
        // Tokens alternate number and sign and end with "=", so half the token count is the
        // operand count: "8 - 3 - 2 =" has 6 tokens and gives {8, 3, 2} from the even positions.
        int[] ops = new int[t.length / 2];
        for (int i = 0; i < ops.length; i++)
            ops[i] = Integer.parseInt(t[2 * i]);
        return ops;
    }

    /** The value of "a + b = " or "a - b - c = ". */
    static int evaluate(String question) {
        String[] t = question.trim().split(" ");
        int value = Integer.parseInt(t[0]);
        // Each step takes the sign at odd position i and the number after it; the i + 1 < length
        // bound stops before the trailing "=", so "8 - 3 - 2 = " gives 3.
        for (int i = 1; i + 1 < t.length; i += 2)
            value += (t[i].equals("+") ? 1 : -1) * Integer.parseInt(t[i + 1]);
        return value;
    }

    /**
     * Depth-first search of the view tree for the Button labelled with the single character d; the
     * first match in child order wins, and null comes back when none is found.
     */
    static Button digit(View view, char d) {
        if (view instanceof Button && ((Button) view).getText().toString().equals("" + d))
            return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button b = digit(((ViewGroup) view).getChildAt(i), d);
            if (b != null)
                return b;
        }
        return null;
    }

    @Test
    public void arithmeticDrillOfEachLessonScoresTheTypedAnswersAndUploadsTheWrongOne() {
        loginNewUser();
        for (String lesson : LESSONS) {
            PracticeMathJiSuanActivity drill = openPractice(MATH, MATH_BOOK, lesson, 0, R.id.btn_tingxie, PracticeMathJiSuanActivity.class);
            TextView question = (TextView) drill.findViewById(R.id.tvSuanShi);
            TextView answer = (TextView) drill.findViewById(R.id.tvResult);
            waitUntil(() -> question.getText().length() > 0);
            View keys = drill.getWindow().getDecorView();
            String wrong = null;
            // Every question but the last gets the right answer plus an extra 7, which the clear
            // key must remove; the last keeps an extra 1 and so is wrong. For a right answer of 12
            // the keys are 1, 2, 7 and then clear, leaving 12; on the last question they are 1, 2,
            // 1, leaving 121.
            for (int i = 0; i < 50; i++) {
                String q = question.getText().toString();
                String right = "" + evaluate(q);
                for (char d : (i == 49 ? right + "1" : right + "7").toCharArray())
                    digit(keys, d).performClick();
                if (i < 49)
                    click(drill, R.id.btnClearResult);
                else
                    wrong = q + " " + right + "1";
                // The answer field shows exactly what survives, so this proves the clear key drops
                // only the last digit.
                assertEquals(i < 49 ? right : right + "1", answer.getText().toString());
                click(drill, R.id.btnNext);
            }
            ScoreMathActivity score = next(drill, ScoreMathActivity.class);
            // 49 right out of 50 is shown as 98.
            assertEquals("98", ((TextView) score.findViewById(R.id.tvScore)).getText().toString());
            confirm(score, "成功！");
            List<String> words = newWords();
            // The newest uploaded word is the wrong question's text, a space and the typed answer,
            // under the arithmetic practice type name.
            assertEquals("口算练习: " + wrong, words.get(words.size() - 1));
        }
    }

    @Test
    public void comparisonDrillScoresThePicks() {
        loginNewUser();
        PracticeMathCompareActivity drill = openPractice(MATH, MATH_BOOK, "9063CFDFCAC643F8A8BBBF4F46084B6A", 0, R.id.btn_tingxie,
                PracticeMathCompareActivity.class);
        TextView first = (TextView) drill.findViewById(R.id.tvSuanShi1), second = (TextView) drill.findViewById(R.id.tvSuanShi2);
        TextView pick = (TextView) drill.findViewById(R.id.tvResult);
        waitUntil(() -> first.getText().length() > 0);
        for (int i = 0; i < 50; i++) {
            // diff is -1, 0 or 1, so diff + 1 indexes the less, equal and greater buttons in that
            // order. On the last question the extra shift of one always picks a wrong button: 3
            // against 5 gives diff -1, so < is right and = is picked.
            int diff = Integer.compare(Integer.parseInt(first.getText().toString()), Integer.parseInt(second.getText().toString()));
            int[] buttons = {R.id.btnLT, R.id.btnEqual, R.id.btnGT};
            click(drill, buttons[(diff + 1 + (i == 49 ? 1 : 0)) % 3]);
            assertEquals(i == 49 ? "" + "<=>".charAt((diff + 2) % 3) : "" + "<=>".charAt(diff + 1), pick.getText().toString());
            click(drill, R.id.btnNext);
        }
        ScoreMathActivity score = next(drill, ScoreMathActivity.class);
        assertEquals("98", ((TextView) score.findViewById(R.id.tvScore)).getText().toString());
        // Lets the score screen's outstanding requests finish and deliver their replies before the
        // test ends.
        waitForReplies();
    }

    /** Checks the fifty questions a generator makes: each answer is right and the operands stay in range. */
    static void check(Consumer<PracticeMathJiSuanActivity> generator, java.util.function.BiPredicate<String, int[]> inRange) {
        for (int round = 0; round < 40; round++) {
            // buildActivity without create gives a screen whose lifecycle never runs, so its
            // question list holds only what the generator puts there; forty fresh screens are
            // checked per generator.
            PracticeMathJiSuanActivity drill = Robolectric.buildActivity(PracticeMathJiSuanActivity.class).get();
            generator.accept(drill);
            List<MathSuanShi> questions = drill.questions;
            assertEquals(50, questions.size());
            for (MathSuanShi q : questions) {
                int[] ops = operands(q.SuanShi1);
                assertEquals(q.SuanShi1, "" + evaluate(q.SuanShi1), q.SuanShi1Result);
                // The operator passed on is "+" whenever the question contains a plus and "-"
                // otherwise, so each predicate reads a question as using one operator throughout.
                assertTrue(q.SuanShi1, inRange.test(q.SuanShi1.contains("+") ? "+" : "-", ops));
            }
        }
    }

    /**
     * Each predicate gets the operator and the operands. The whole-tens check rebuilds the
     * expression to bound its result: {50, 30, 10} with "-" gives 50 - 30 - 10 = 10, inside
     * 0..100. In the 100-minus check, the operand range 10..99 leaves answers of 1..90.
     */
    @Test
    public void generatorsMakeRightAnswersWithinTheirRanges() {
        // 20以内进位加法和减法: one digit plus one digit with a carry, or 10..19 minus one digit
        check(PracticeMathJiSuanActivity::generateWithin20, (op, o) -> op.equals("+")
                ? o[0] <= 9 && o[1] <= 9 && o[0] + o[1] >= 10 : o[0] >= 10 && o[0] <= 19 && o[1] <= 9);
        // 整十数加减法（含连加连减）: whole tens, results 0..100
        check(PracticeMathJiSuanActivity::generateTensMultiples, (op, o) -> java.util.Arrays.stream(o).allMatch(x -> x % 10 == 0 && x <= 100)
                && evaluate(String.join(" " + op + " ", java.util.Arrays.stream(o).mapToObj(x -> "" + x).toArray(String[]::new)) + " = ") >= 0
                && evaluate(String.join(" " + op + " ", java.util.Arrays.stream(o).mapToObj(x -> "" + x).toArray(String[]::new)) + " = ") <= 100);
        // 两位数加减整十数: a two-digit number and whole tens, no fewer than the units, sums within 99
        check(PracticeMathJiSuanActivity::generateTensMixed, (op, o) -> o[0] >= 10 && o[0] <= 99 && o[1] % 10 == 0
                && (op.equals("+") ? o[0] + o[1] <= 99 : o[0] - o[1] >= o[0] % 10));
        // 两位数加一位数（进位）
        check(PracticeMathJiSuanActivity::generateTensAdd, (op, o) -> op.equals("+") && o[0] >= 10 && o[0] <= 89 && o[1] >= 1 && o[1] <= 9
                && o[0] % 10 + o[1] >= 10);
        // 两位数加两位数（进位）, within 99
        check(PracticeMathJiSuanActivity::generateCarryAdd, (op, o) -> op.equals("+") && o[0] >= 10 && o[1] >= 10
                && o[0] % 10 + o[1] % 10 >= 10 && o[0] + o[1] <= 99);
        // 两位数减一位数（退位）
        check(PracticeMathJiSuanActivity::generateTensSubtract, (op, o) -> op.equals("-") && o[0] >= 10 && o[0] <= 99 && o[1] <= 9
                && o[1] > o[0] % 10 && o[0] - o[1] >= 1);
        // 两位数减两位数（退位）
        check(PracticeMathJiSuanActivity::generateBorrowSubtract, (op, o) -> op.equals("-") && o[0] <= 99 && o[1] >= 10
                && o[1] % 10 > o[0] % 10 && o[0] - o[1] >= 1);
        // 100减两位数: answers 1..90
        check(PracticeMathJiSuanActivity::generateHundredMinus, (op, o) -> op.equals("-") && o[0] == 100 && o[1] >= 10 && o[1] <= 99);
        // 两位数加减两位数（不进位不退位）
        check(PracticeMathJiSuanActivity::generateMixedAddSub, (op, o) -> o[0] >= 10 && o[0] <= 99 && o[1] >= 10 && o[1] <= 99
                && (op.equals("+") ? o[0] % 10 + o[1] % 10 <= 9 && o[0] + o[1] <= 99 : o[1] % 10 <= o[0] % 10 && o[1] <= o[0]));
    }
}
