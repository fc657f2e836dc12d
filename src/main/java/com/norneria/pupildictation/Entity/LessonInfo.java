/*
 * Lesson belonging to a book through BookGuid; toString returns the lesson name for display.
 */
package com.norneria.pupildictation.Entity;

public class LessonInfo {
    public String LessonGuid;

    //所属教材主键
    public String BookGuid;

    //课名称
    public String LessonName;

    //次序号，用于确定显示时的顺序
    public int SortNo;

    @Override
    public String toString() {
        return LessonName;
    }
}
