/*
 * Book category entry whose toString returns its name, so it shows as that name wherever it is
 * rendered as text.
 */
package com.norneria.pupildictation.Entity;

// 年级教材信息
public class BookType {
    public String BookTypeGuid;

    //年级教材名称：一校一案、部编版等
    public String BookTypeName;

    //次序号，用于确定显示时的顺序
    public Integer SortNo;

    @Override
    public String toString() {
        return BookTypeName;
    }
}
