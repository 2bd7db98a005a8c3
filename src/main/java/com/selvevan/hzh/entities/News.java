/*
 * Holds a news item's title, content and creation time as strings, readable only through getters.
 */
package com.selvevan.hzh.entities;

public class News {

    private String title;
    private String content;
    private String createtime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }
}
