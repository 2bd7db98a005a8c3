/*
 * Holds a friend's id, member name, phone, image URL and flag as strings; TicketTogiveAdapter
 * reads the name, phone and image URL.
 */
package com.selvevan.hzh.entities;

public class Friend {

    private String friendId;
    private String memname;
    private String phone;
    private String imgurl;
    private String flag;

    public String getFriendId() {
        return friendId;
    }

    public String getMemname() {
        return memname;
    }

    public String getPhone() {
        return phone;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getFlag() {
        return flag;
    }
}
