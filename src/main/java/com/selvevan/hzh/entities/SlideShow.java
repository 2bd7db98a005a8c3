/*
 * Holds one slide with image URL, type, shop and standby strings, each read through a getter and
 * null until set from outside the class.
 */
package com.selvevan.hzh.entities;

public class SlideShow {

    private String imgurl;
    private String type;
    private String shop;
    private String standby;

    public String getImgurl() {
        return imgurl;
    }

    public String getType() {
        return type;
    }

    public String getShop() {
        return shop;
    }

    public String getStandby() {
        return standby;
    }
}
