/*
 * Holds one address entry of id, name, mobile phone and address text; it implements Serializable
 * so an instance can be written whole with Java serialization.
 */
package com.selvevan.hzh.entities;

import java.io.Serializable;

public class MyAddress implements Serializable {

    private String id;
    private String name;
    private String mobilephone;
    private String address;

    public String getId() {
        return id;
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
}
