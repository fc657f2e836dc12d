/*
 * Right or wrong result for one word of a practice.
 */
package com.norneria.pupildictation.Entity;

public class ScoreInfo {

    // 听课GUID
    public String PracticeGuid;
    // 词汇
    public String Word;
    // 对错
    public int RightWrongID;

}
