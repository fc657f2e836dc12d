/*
 * One practice session by a user, with its score, start and end times, finished flag and per-word
 * details; the finished flag is a nullable Byte.
 */
package com.norneria.pupildictation.Entity;

import java.util.Date;
import java.util.List;

// 听课
public class PracticeMain {
    //本次听课的主键
    public String PracticeMainGuid;

    //做题学生
    public String UserGuid;

    //做题学生姓名
    public String UsersName;

    //本次听课的分数
    public double Score;

    public Date PracticeTimeBegin;
    public Date PracticeTimeEnd;

    //任务是否完成
    public Byte PracticeFinished;

    // 每个Practic的细节
    public List<PracticeDetail> DetailList;

}
