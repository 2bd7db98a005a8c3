/*
 * Holds an express entry as an id string and a name string.
 */
package com.selvevan.hzh.entities;

public class Express {

    private String expid;
    private String expname;

    public String getExpid() {
        return expid;
    }

    public String getExpname() {
        return expname;
    }
}
