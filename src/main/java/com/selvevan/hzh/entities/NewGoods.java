/*
 * Holds a goods summary of id, shop, name, price and image URL, all strings read through getters,
 * with none of the quantity or check state that Good carries.
 */
package com.selvevan.hzh.entities;

public class NewGoods {

    private String goodsId;
    private String shop;
    private String goodsName;
    private String price;
    private String imgurl;

    public String getGoodsId() {
        return goodsId;
    }

    public String getShop() {
        return shop;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPrice() {
        return price;
    }

    public String getImgurl() {
        return imgurl;
    }
}
