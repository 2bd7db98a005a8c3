/*
 * Holds one goods entry with shop, name, price, spec, image and state fields, and implements
 * Serializable so a whole instance can be written with Java serialization. Most fields have
 * getters only; num, shopPrice, bz and the check flag are the only values that methods can change
 * after construction.
 */
package com.selvevan.hzh.entities;

import java.io.Serializable;

public class Good implements Serializable {

    private String id;
    private String goodsId;
    private String parent;
    private String shop;
    private String shopname;
    private String goodsName;
    private String price;
    /**
     * Quantity is an int, while price and stock are strings, so any arithmetic on price needs the
     * caller to parse it first.
     */
    private int num;
    private String stock;
    private String imgurl;
    private String specsId;
    private String remark;
    private String parttype;
    private String status;
    private int inout;
    /**
     * Unlike price, shopPrice is a double and has a setter, so it can be adjusted after the object
     * is built.
     */
    private double shopPrice;
    private String bz;
    private boolean isCheck;

    public Good() {
    }

    /**
     * Fills nine fields only: id, goodsId, parent, stock, status and bz stay null, inout and
     * shopPrice stay zero, and the check flag stays false.
     */
    public Good(String imgurl, String specsId, String remark, String shopname, String goodsName, int num, String price, String parttype, String shop) {
        this.imgurl = imgurl;
        this.specsId = specsId;
        this.remark = remark;
        this.shopname = shopname;
        this.goodsName = goodsName;
        this.num = num;
        this.price = price;
        this.parttype = parttype;
        this.shop = shop;
    }

    public String getId() {
        return id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getParent() {
        return parent;
    }

    public String getShop() {
        return shop;
    }

    public String getShopname() {
        return shopname;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getStock() {
        return stock;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getSpecsId() {
        return specsId;
    }

    public String getRemark() {
        return remark;
    }

    public String getParttype() {
        return parttype;
    }

    public String getStatus() {
        return status;
    }

    public int getInout() {
        return inout;
    }

    public double getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(double shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * setIsCheck and setCheck both write the same isCheck field, so either name gives the same
     * result.
     */
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
    }
}
