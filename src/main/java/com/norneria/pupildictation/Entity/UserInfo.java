package com.norneria.pupildictation.Entity;

import java.util.Date;

// 用户信息
public class UserInfo {
    //主键
    public String UsersGuid;

    //本帐号登录名
    public String LoginName;

    //本帐号登录密码
    public String  LoginPwd;

    //本帐号所属用户名
    public String UsersName;

    //本帐号所属用户性别
    public int UsersGender;

    //年级编号
    public int GradeNo;

    //所在班级名称
    public String ClassName;

    //所在学校名称
    public String SchoolName;

    //所在区域
    public String AdminDivisionCode;

    //用户注册日期
    public java.util.Date RegTime;

}
