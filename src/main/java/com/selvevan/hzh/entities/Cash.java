/*
 * Holds one cash record with its pay type, status, creation time and money, all kept as unparsed
 * strings and read through getters.
 */
package com.selvevan.hzh.entities;

public class Cash {

    private String payType;
    private String status;
    private String createtime;
    private String money;

    public String getPayType() {
        return payType;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getMoney() {
        return money;
    }
}
