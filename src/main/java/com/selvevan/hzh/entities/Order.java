/*
 * Holds one order with its status, totals, buyer contact, money fields and three lists: goods
 * lines, CanDoArray entries of cando and candoname pairs, and per-shop groups. Goods lines use the
 * nested GoodArray type, and each Soplist pairs a shop name with a PList that holds its own
 * GoodArray list, so goods can be read either flat from the order or grouped by shop. Every value
 * is a string, amounts and counts included.
 */
package com.selvevan.hzh.entities;

import java.util.ArrayList;

public class Order {

    private String buyerStatus;
    private String orderStatusname;
    private String docno;
    private String totalOrder;
    private String enable;
    private String creatTime;
    private String name;
    private String mobilephone;
    private String address;
    private String shopname;
    private String bz;
    private String money;
    private String realityMoney;
    private String discountAmount;
    private String income;
    private String codeType;
    private String number;
    private String patNum;
    /**
     * Flat goods list for the whole order; goods grouped by shop are reached through sopList
     * instead.
     */
    private ArrayList<GoodArray> goodarray;
    private ArrayList<CanDoArray> candoarray;
    private ArrayList<Soplist> sopList;

    public Order() {
    }

    /**
     * Fills only the two status fields; every other field, the three lists included, stays null,
     * so callers must check a list for null before iterating it.
     */
    public Order(String buyerStatus, String orderStatusname) {
        this.buyerStatus = buyerStatus;
        this.orderStatusname = orderStatusname;
    }

    public String getBuyerStatus() {
        return buyerStatus;
    }

    public String getOrderStatusname() {
        return orderStatusname;
    }

    public String getDocno() {
        return docno;
    }

    public String getTotalOrder() {
        return totalOrder;
    }

    public String getEnable() {
        return enable;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public String getName() {
        return name;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getAddress() {
        return address;
    }

    public String getShopname() {
        return shopname;
    }

    public String getBz() {
        return bz;
    }

    public String getMoney() {
        return money;
    }

    public String getRealityMoney() {
        return realityMoney;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getIncome() {
        return income;
    }

    public String getCodeType() {
        return codeType;
    }

    public String getNumber() {
        return number;
    }

    public String getPatNum() {
        return patNum;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * order; it is null when never set.
     */
    public ArrayList<GoodArray> getGoodarray() {
        return goodarray;
    }

    public ArrayList<CanDoArray> getCandoarray() {
        return candoarray;
    }

    public ArrayList<Soplist> getSopList() {
        return sopList;
    }

    /**
     * One goods line; num and price are strings here, unlike the int num of Good, and the image
     * getter keeps the field's spelling iamgeurl.
     */
    public static class GoodArray {
        private String status;
        private String shop;
        private String parent;
        private String iamgeurl;
        private String parentname;
        private String num;
        private String spRemark;
        private String price;

        public String getStatus() {
            return status;
        }

        public String getShop() {
            return shop;
        }

        public String getParent() {
            return parent;
        }

        public String getIamgeurl() {
            return iamgeurl;
        }

        public String getParentname() {
            return parentname;
        }

        public String getNum() {
            return num;
        }

        public String getSpRemark() {
            return spRemark;
        }

        public String getPrice() {
            return price;
        }
    }

    public static class CanDoArray {
        private String cando;
        private String candoname;

        public String getCando() {
            return cando;
        }

        public String getCandoname() {
            return candoname;
        }
    }

    /**
     * Groups goods under a shop name; the goods sit one level down, in getpList().getGoodarray().
     */
    public static class Soplist {
        private String shopname;
        private PList pList;

        public String getShopname() {
            return shopname;
        }

        /**
         * Named getpList with a lowercase p, following the field name pList.
         */
        public PList getpList() {
            return pList;
        }
    }

    /**
     * Carries only a goods list, adding one level between Soplist and GoodArray.
     */
    public static class PList {
        private ArrayList<GoodArray> goodarray;

        public ArrayList<GoodArray> getGoodarray() {
            return goodarray;
        }
    }
}
