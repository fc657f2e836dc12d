/*
 * Practice type with its name and a nullable sort order.
 */
package com.norneria.pupildictation.Entity;

//练习类型
public class PracticeType {

    public String PracticeTypeGuid;

    //本类型中文表述
    public String PracticeTypeName;

    //次序号，用于确定显示时的顺序
    public Integer SortNo;
}
