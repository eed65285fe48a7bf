package com.ralrofen.hnblife.entity.responseBean;

/**
 * 获取版本信息
 *
 * @param update_flag
 * 0——不需要升级
 * 1——可升级
 * 2——强制升级
 * @param update_info
 * 更新信息
 *
 */

public class CheckVersionResponse extends BaseResponse{

    // 0 不更新  1可更新 2强制更新
    private int update_flag;
    //更新信息
    private String update_info;

    private String download_url;

    public String getDownload_url() {
        return download_url;
    }

    /**
     * update_flag is an int, so an absent value reads as 0, the no-update case.
     */
    public int getUpdate_flag() {
        return update_flag;
    }

    public String getUpdate_info() {
        return update_info;
    }

}
