/*
 * Stand-in for the iFlytek speech evaluator (the device's microphone and the cloud scoring).
 * Whoever drives the app (a run or a test) sets what the pupil said with setSpokenText;
 * startEvaluating scores it against the expected text: 5 x the share of the expected characters
 * matched at the same position, ignoring case, reported as ISE-style XML with a total_score.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

public class SpeechEvaluator {
    static String spokenText = "";
    HashMap<String, String> parameters = new HashMap<>();

    public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
        return new SpeechEvaluator();
    }

    public static void setSpokenText(String text) {
        spokenText = text == null ? "" : text;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public void startEvaluating(String text, String params, EvaluatorListener listener) {
        String expected = text.toLowerCase(Locale.ROOT);
        String spoken = spokenText.toLowerCase(Locale.ROOT);
        int matched = 0;
        for (int i = 0; i < expected.length() && i < spoken.length(); i++) {
            if (expected.charAt(i) == spoken.charAt(i))
                matched++;
        }
        float score = expected.isEmpty() ? 0 : 5f * matched / expected.length();
        String category = parameters.containsKey(SpeechConstant.ISE_CATEGORY) ? parameters.get(SpeechConstant.ISE_CATEGORY) : "read_word";
        String xml = String.format(Locale.ROOT,
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><xml_result><%s lan=\"%s\"><rec_paper><%s content=\"%s\" total_score=\"%.6f\"/></rec_paper></%s></xml_result>",
                category, parameters.get(SpeechConstant.LANGUAGE), category, text, score, category);
        listener.onBeginOfSpeech();
        listener.onEndOfSpeech();
        listener.onResult(new EvaluatorResult(xml), true);
    }

    public boolean destroy() {
        return true;
    }
}
