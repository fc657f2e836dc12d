/*
 * Stand-in for the iFlytek speech SDK (a cloud speech service and the device's speaker and
 * microphone), holding only the members the app calls.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (" + errorCode + ")" : getMessage();
    }
}
