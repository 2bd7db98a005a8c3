/*
 * Holds a contact's name, phone, image and user id, along with an isfriend value that is a string
 * rather than a boolean; the class has getters only.
 */
package com.selvevan.hzh.entities;

public class ContactFriend {

    private String name;
    private String phone;
    private String img;
    private String isfriend;
    private String userId;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getImg() {
        return img;
    }

    public String getIsfriend() {
        return isfriend;
    }

    public String getUserId() {
        return userId;
    }
}
