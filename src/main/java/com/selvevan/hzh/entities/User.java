/*
 * Holds the user's ids, invitation code, icon image, name and phone as strings. memname is the
 * only field with a setter, so the name can be changed on an existing instance while the rest keep
 * whatever value they were first given.
 */
package com.selvevan.hzh.entities;

public class User {

    private String userId;
    private String guid;
    private String invitationCode;
    private String iconimg;
    private String memname;
    private String phone;

    public String getUserId() {
        return userId;
    }

    public String getGuid() {
        return guid;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getIconimg() {
        return iconimg;
    }

    public String getMemname() {
        return memname;
    }

    public void setMemname(String memname) {
        this.memname = memname;
    }

    public String getPhone() {
        return phone;
    }
}
