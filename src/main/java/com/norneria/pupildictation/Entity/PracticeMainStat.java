/*
 * Per-user practice summary: average score, total practice time and the date range it covers, with
 * the range held as strings.
 */
package com.norneria.pupildictation.Entity;

public class PracticeMainStat {
    public String UsersName;
    // 听写平均分
    public double ScoreAvg;
    // 总共听写时间
    public double PracticeTimeTotal;
    // 日期统计范围
    public String PracticeTimeBeginFrom;
    public String PracticeTimeBeginTo;

}
