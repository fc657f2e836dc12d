/*
 * Publisher entry with a short name and a full name.
 */
package com.norneria.pupildictation.Entity;

import java.util.Date;

public class PublisherInfo {
    //编号
    public String PublisherGuid;


    //简称
    public String PublisherName;

    //次序号，用于确定显示时的顺序
    public short SortNo;

    //全称
    public String PublisherFullName;

    //生成本条信息的时间
    public java.util.Date InDt;

    @Override
    public String toString() {
        // For example, short name X and full name Y give （X）Y; a null part prints as null.
        return "（" + PublisherName + "）" + PublisherFullName;
    }
}
