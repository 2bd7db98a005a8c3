/*
 * Holds a payment option as a payType and remark pair of strings; the nested static Price holds
 * rid, money and remark and has no link to any PayWay instance.
 */
package com.selvevan.hzh.entities;

public class PayWay {

    private String payType;
    private String remark;

    public String getPayType() {
        return payType;
    }

    public String getRemark() {
        return remark;
    }

    public static class Price {
        private String rid;
        private String money;
        private String remark;

        public String getRid() {
            return rid;
        }

        public String getMoney() {
            return money;
        }

        public String getRemark() {
            return remark;
        }
    }
}
