/*
 * One system message entry with time, content and typeDesc strings; unlike the response classes,
 * it carries no status fields.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class SysMsgListBean {

    private String time;
    private String content;
    private String typeDesc;

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
