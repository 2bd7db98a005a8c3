/*
 * Holds one shop's details, including address, contact, bank and id-card fields, together with a
 * list of its Good entries.
 */
package com.selvevan.hzh.entities;

import java.util.ArrayList;

public class Shop {

    private String shop;
    private String shopname;
    private String shopaddress;
    private String city;
    private String phone;
    private String realname;
    private String bankName;
    private String bankno;
    private String idCard;
    private String shopImg;
    /**
     * Starts as an empty list, so a freshly built Shop returns an empty list from getList rather
     * than null; getList hands out this same list, so adding to the result adds to the shop.
     */
    private ArrayList<Good> list = new ArrayList<>();

    public String getShop() {
        return shop;
    }

    public String getShopname() {
        return shopname;
    }

    public String getShopaddress() {
        return shopaddress;
    }

    public String getCity() {
        return city;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealname() {
        return realname;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankno() {
        return bankno;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getShopImg() {
        return shopImg;
    }

    public ArrayList<Good> getList() {
        return list;
    }
}
