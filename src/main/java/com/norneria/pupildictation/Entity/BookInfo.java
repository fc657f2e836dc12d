package com.norneria.pupildictation.Entity;

/**
 * Book record filled by Gson from the book list reply. Field names must match the JSON keys
 * exactly.
 */
public class BookInfo {
    // 主键
    public String BookGuid;

    //教材全称
    public String  BookName;

    //教材简称
    public String BookNameTail;

    //所属教材类别（部编版等）
    public String BookTypeGuid;


    //发布者
    public String PublisherGuid;

    //适用年级
    public int GradeNo;

    //图书的ISBN
    public String BookIsbn;

    //标志次序
    public int SortNo;


    //封面影像文件地址
    public String BookCoverUrl;

    //此书是否公开
    public int PublicOpen;

    // 本书的上传者
    public String UserGuid;

    //简单描述
    public String BookDesc;


    //扩展：上传者姓名
    public String UserName;

    //扩展：学校名称
    public String SchoolName;

    //扩展：行政区代码
    public String AdminDivisionCode;

    @Override
    public String toString() {
        // Only the full name is shown when a book is displayed as text.
        return BookName;
    }
}
