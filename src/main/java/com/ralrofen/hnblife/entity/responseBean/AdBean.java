/*
 * Holds one ad's picture URL, exposed read-only through getPicUrl.
 */
package com.ralrofen.hnblife.entity.responseBean;

public class AdBean {

    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }
}
