/*
 * A practice task within a lesson; its type is a PracticeTypeGuid, and InDt is kept as text rather
 * than as a date.
 */
package com.norneria.pupildictation.Entity;

public class PracticeInfo {
    //主键
    public String PracticeGuid;

    //所属课的主键
    public String LessonGuid;

    //任务名称
    public String PracticeName;

    //值就是PracticeType表中的某个PracticeTypeGuid
    public String PracticeTypeGuid;

    //新词个数或者其他的说明信息
    public String PracticeContent;

    //生成本条信息的时间
    public String InDt;

    //次序号，用于确定显示时的顺序
    public int SortNo;


}
