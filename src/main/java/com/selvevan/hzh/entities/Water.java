/*
 * Holds a list of MWater entries, each with num, shop and memname strings; getList returns the
 * stored list itself, which is null until the field is set.
 */
package com.selvevan.hzh.entities;

import java.util.ArrayList;

public class Water {

    private ArrayList<MWater> list;

    public ArrayList<MWater> getList() {
        return list;
    }

    public static class MWater {
        private String num;
        private String shop;
        private String memname;

        public String getNum() {
            return num;
        }

        public String getShop() {
            return shop;
        }

        public String getMemname() {
            return memname;
        }
    }
}
