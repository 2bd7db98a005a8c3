/*
 * Holds one menu entry as an id and name pair of strings.
 */
package com.selvevan.hzh.entities;

public class ShopMenu {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
