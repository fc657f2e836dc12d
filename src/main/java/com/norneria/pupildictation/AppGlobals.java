/*
 * Holds process-wide static state shared by the screens: the credentials sent with each HTTP
 * request, the current book type, book, lesson and practice selections, and lists, scores and
 * timing. One screen assigns these values and a later screen reads them, so a screen that reads
 * currentBookType depends on an earlier screen having set it. It also holds label arrays, a GUID
 * generator and a score-to-remark lookup.
 */
package com.norneria.pupildictation;

import com.norneria.pupildictation.Entity.BookInfo;
import com.norneria.pupildictation.Entity.BookType;
import com.norneria.pupildictation.Entity.LessonInfo;
import com.norneria.pupildictation.Entity.MathSuanShi;
import com.norneria.pupildictation.Entity.PracticeInfo;
import com.norneria.pupildictation.Entity.PracticeType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

public class AppGlobals {
    public static int mode = 0;
    public static String username = "YOUR_USERNAME";
    public static String password = "YOUR_PASSWORD";
    public static PracticeType currentPracticeType = null;
    public static PracticeInfo currentPractice = null;
    public static BookType currentBookType = null;
    public static BookInfo currentBook = null;
    public static LessonInfo currentLesson = null;
    public static List<PracticeInfo> practiceList = null;
    public static String[] wordList = null;
    /**
     * Hashtable throws NullPointerException on a null key or value, so every entry needs both set.
     */
    public static Hashtable<String, Integer> scoreMap = new Hashtable<>();
    public static List<MathSuanShi> mathList = null;
    public static int pageSize = 25;
    public static String inputText = "";
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public  static Date startTime;
    public  static Date endTime;

    /**
     * BookInfoAddActivity fills its term spinner from this array, preselects entry 0 or 1 by date,
     * and stores the last entry as an empty tail.
     */
    public static String[] termNames = new String[]{"上册", "下册", "一", "二", "三", "四", "五", "六", "无"};
    public static String[] numberNames = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    public static String generateGuid(){
        UUID uuid = UUID.randomUUID();
        // Removing the four hyphens leaves the 32 hexadecimal digits of the random UUID.
        return uuid.toString().replace("-", "");
    }

    /**
     * Tests thresholds from highest to lowest and keeps the first match, so 97 misses 100 and 98
     * and gets the 95 remark; any score under 60, negatives included, keeps the default.
     */
    public static String scoreComment(int _score){
        String comment = "你需要加很多油才能成为牛人！！！";
        if(_score >= 100){
            comment = "你就是一头牛！！！";
        } else if(_score >= 98){
            comment = "好牛！！！";
        } else if(_score >= 95){
            comment ="牛人！！！";
        } else if(_score >= 90){
            comment = "良好！！！加油！";
        } else if(_score >= 80){
            comment = "一般般！！！加油，加油！";
        } else if(_score >= 60){
            comment = "及格啦！！！加油，加油，加油！";
        }
        return comment;
    }
}
