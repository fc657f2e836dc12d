/*
 * One word item of a practice session, linked to its session and practice by GUID.
 */
package com.norneria.pupildictation.Entity;

public class PracticeDetail {
    //主键
    public String PracticeDetailGuid;

    //所属上级
    public String PracticeMainGuid;

    //所属练习
    public String PracticeGuid;

    // 所属练习的类型
    public String PracticeTypeName;

    //生词内容
    public String NewWordContent;
}
