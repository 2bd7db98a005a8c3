/*
 * Holds a status string and a list of Img entries, each with an image URL and a shop string; there
 * are only getters, so fields not filled stay null.
 */
package com.selvevan.hzh.entities;

import java.util.ArrayList;

public class Adver {

    private String status;
    private ArrayList<Img> imgList;

    public String getStatus() {
        return status;
    }

    public ArrayList<Img> getImgList() {
        return imgList;
    }

    public static class Img {
        private String imgurl;
        private String shop;

        public String getImgurl() {
            return imgurl;
        }

        public String getShop() {
            return shop;
        }
    }
}
