/*
 * Stand-in for the iFlytek ISE result model: only the total score the app reads.
 */
package com.iflytek.ise.result;

public class Result {
    public float total_score;
}
