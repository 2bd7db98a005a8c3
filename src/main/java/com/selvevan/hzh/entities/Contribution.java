/*
 * Holds one contribution entry with num, member name, contribution and image URL, all as strings
 * read through getters only.
 */
package com.selvevan.hzh.entities;

public class Contribution {

    private String num;
    private String memname;
    private String contribution;
    private String imgurl;

    public String getNum() {
        return num;
    }

    public String getMemname() {
        return memname;
    }

    public String getContribution() {
        return contribution;
    }

    public String getImgurl() {
        return imgurl;
    }
}
