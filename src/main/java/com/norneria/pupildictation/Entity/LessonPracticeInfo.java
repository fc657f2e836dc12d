/*
 * Flat data record combining book, lesson and practice fields in one object, with no behavior.
 */
package com.norneria.pupildictation.Entity;

public class LessonPracticeInfo {
    public String BookGuid;
    public String BookName;
    public String BookTypeGuid; // 年级/教材类别
    public String LessonGuid;
    public String LessonName;
    public String PracticeTypeGuid;
    public String PracticeName;
    public String PracticeContent;
}
