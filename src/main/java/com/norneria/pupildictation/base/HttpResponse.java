/*
 * Outcome of one HttpHelper request: state, HTTP status (0 when none), and body or error text;
 * toString gives only that text.
 */
package com.norneria.pupildictation.base;

public class HttpResponse {
    public ResponseState state;
    public int statusCode;
    public String content;

    @Override
    public String toString() {
        return content;
    }
}
