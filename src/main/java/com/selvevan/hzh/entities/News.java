package com.selvevan.hzh.entities;

public class News {

    private String id;
    private String title;
    private String content;
    private String createtime;
    private String imgurl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getImgurl() {
        return imgurl;
    }
}
