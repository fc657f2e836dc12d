/*
 * Stand-in for the iFlytek speech SDK (a cloud speech service and the device's speaker and
 * microphone), holding only the members the app calls.
 */
package com.iflytek.cloud;

public class EvaluatorResult {
    String resultString;

    public EvaluatorResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
