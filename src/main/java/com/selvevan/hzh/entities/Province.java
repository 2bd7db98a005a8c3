/*
 * Holds a name, sid and image URL as strings; the three-argument constructor fills all of them,
 * while the empty one leaves each null.
 */
package com.selvevan.hzh.entities;

public class Province {

    private String sname;
    private String sid;
    private String imgurl;

    public Province() {
    }

    public Province(String sname, String sid, String imgurl) {
        this.sname = sname;
        this.sid = sid;
        this.imgurl = imgurl;
    }

    public String getSname() {
        return sname;
    }

    public String getSid() {
        return sid;
    }

    public String getImgurl() {
        return imgurl;
    }
}
