/*
 * Holds income figures as strings: totals, settled and unsettled amounts, cost and minCash, plus
 * amount and num pairs for today, yesterday, this month and yesterMonth. The class has no
 * constructor or setters of its own, so a new instance returns null from every getter until its
 * fields are set from outside the class.
 */
package com.selvevan.hzh.entities;

public class Income {

    private String income;
    private String noSettle;
    private String settle;
    private String todayIncome;
    private String todayNum;
    private String yesterdayIncome;
    private String yesterdayNum;
    private String thisMonthIncome;
    private String thisMonthNum;
    private String yesterMonthIncome;
    private String yesterMonthNum;
    private String cost;
    private String minCash;

    public String getIncome() {
        return income;
    }

    public String getNoSettle() {
        return noSettle;
    }

    public String getSettle() {
        return settle;
    }

    public String getTodayIncome() {
        return todayIncome;
    }

    public String getTodayNum() {
        return todayNum;
    }

    public String getYesterdayIncome() {
        return yesterdayIncome;
    }

    public String getYesterdayNum() {
        return yesterdayNum;
    }

    public String getThisMonthIncome() {
        return thisMonthIncome;
    }

    public String getThisMonthNum() {
        return thisMonthNum;
    }

    public String getYesterMonthIncome() {
        return yesterMonthIncome;
    }

    public String getYesterMonthNum() {
        return yesterMonthNum;
    }

    public String getCost() {
        return cost;
    }

    public String getMinCash() {
        return minCash;
    }
}
