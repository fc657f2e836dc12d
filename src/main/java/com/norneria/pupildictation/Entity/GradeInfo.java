/*
 * Holds a grade number and name, and lazily builds one shared list of known grades so callers can
 * look up a grade's display name by number.
 */
package com.norneria.pupildictation.Entity;

import java.util.ArrayList;
import java.util.List;

public class GradeInfo  {
    // 年级编号
    public int GradeNo;
    // 年级名称
    public String GradeName;
    public GradeInfo(int gradeNo,  String gradeName) {
        GradeNo = gradeNo;
        GradeName = gradeName;
    }

    /**
     * Either static method builds this on first use and it is then kept; GetAllGrade returns this
     * same list, so a change made by one caller is seen by every caller.
     */
    static List<GradeInfo> _allGrade = null;
   static public List<GradeInfo>  GetAllGrade(){
       if (null == _allGrade) {
           _allGrade = new ArrayList<>();
           // Numbers run from -1 through 6; the two kindergarten levels take -1 and 0.
           _allGrade.add(new GradeInfo( -1,"幼儿园大班"));
           _allGrade.add(new GradeInfo( 0,"幼儿园大大班"));
           _allGrade.add(new GradeInfo( 1,"一年级"));
           _allGrade.add(new GradeInfo( 2,"二年级"));
           _allGrade.add(new GradeInfo( 3,"三年级"));
           _allGrade.add(new GradeInfo( 4,"四年级"));
           _allGrade.add(new GradeInfo( 5,"五年级"));
           _allGrade.add(new GradeInfo( 6,"六年级"));
       }
       return  _allGrade;
   }

    /**
     * Linear search of the shared list; for example 3 returns the third-grade name, while an
     * unknown number such as 7 returns an empty string.
     */
    static public String GetGradeName(int gradeNo){
        if (null == _allGrade)
            GetAllGrade();
        if (null != _allGrade) {
            for (GradeInfo s : _allGrade) {
                if (s.GradeNo == gradeNo)
                    return s.GradeName;
            }
        }
        return "";
    }

    @Override
    public String toString() {
        return GradeName;
    }
}
