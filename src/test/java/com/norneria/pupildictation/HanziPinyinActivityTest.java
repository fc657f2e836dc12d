/*
 * Checks that the pinyin entry screen refuses bad input for the two characters in
 * AppGlobals.inputText. Each refusal shows a toast and leaves the screen open.
 */
package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norneria.pupildictation.HanziPinyin.HanziPinyinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HanziPinyinActivityTest extends AppTestCase {
    @Test
    public void spacesEdgeCommasAndAWrongCountAreRefused() {
        AppGlobals.inputText = "鸭子";
        HanziPinyinActivity pinyin = Robolectric.setupActivity(HanziPinyinActivity.class);
        // An ASCII space, a full-width space, a leading comma and a trailing comma are each
        // refused as format errors. The entry is passed as the assertion message.
        for (String entry : new String[]{"yā zi", "yā　zi", ",yā,zi", "yā,zi,"}) {
            UsersRegActivityTest.type(pinyin, R.id.et_py, entry);
            click(pinyin, R.id.btn_create);
            assertEquals(entry, "不能包含空格，开始/结尾不能是符号", ShadowToast.getTextOfLatestToast());
        }
        // One syllable, or three, does not match two characters.
        for (String entry : new String[]{"yā", "yā,zi,ya"}) {
            UsersRegActivityTest.type(pinyin, R.id.et_py, entry);
            click(pinyin, R.id.btn_create);
            assertEquals(entry, "汉字数目与拼音数目不匹配！", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(pinyin.isFinishing());
    }
}
