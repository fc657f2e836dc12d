/*
 * Stand-in for the iFlytek speech SDK (a cloud speech service and the device's speaker and
 * microphone), holding only the members the app calls.
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 1;
}
