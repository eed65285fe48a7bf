/*
 * Holds one user message of UserMsgListResponse. readFlg is its only field with a setter, so a
 * caller can mark a message read locally by setting it to 1. Every other field stays as received.
 */
package com.ralrofen.hnblife.entity.responseBean;

/**
 * 用户消息体
 */

public class UserMsgListBean {

    private String channelDesc;
    private String content;
    private String id;
    private int readFlg;  //是否已读 0未读1已读
    private String time;
    private String title;
    private String typeDesc;

    public String getChannelDesc() {
        return channelDesc;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public int getReadFlg() {
        return readFlg;
    }

    public void setReadFlg(int readFlg) {
        this.readFlg = readFlg;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
