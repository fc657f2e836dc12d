/*
 * Stand-in for the iFlytek speech synthesizer (a cloud service and the device's speaker): it
 * logs the text, keeps it as the last text spoken and reports the speech as completed.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class SpeechSynthesizer {
    static String lastSpoken = null;
    HashMap<String, String> parameters = new HashMap<>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public static String getLastSpoken() {
        return lastSpoken;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        Log.i("SpeechSynthesizer", "speak: " + text);
        lastSpoken = text;
        listener.onCompleted(null);
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
    }

    public boolean destroy() {
        return true;
    }
}
