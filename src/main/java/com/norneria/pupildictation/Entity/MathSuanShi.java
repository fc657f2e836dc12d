/*
 * Two math expressions, the first one's result, and a value used for checking.
 */
package com.norneria.pupildictation.Entity;

public class MathSuanShi {
    // 计算式1
    public String SuanShi1;
    // 计算式2
    public String SuanShi2;

    // 运算结果
    public String SuanShi1Result;

    // 这个用来做判断、显示
    public String PracticeResult;
}
