/*
 * One module entry of ModuleListResponse, with a getter and setter for each field. parentId groups
 * modules by screen, so filtering a list for parentId -3 yields the personal-centre modules.
 */
package com.ralrofen.hnblife.entity.responseBean;

/**
 * 获取模块信息
 */

public class ModuleListBean {

    // 模块名称
    private String moduleName;
    // 模块所指的地址
    private  String h5Url;
    // 模块id
    private int id;
    //类别id 当类别id为-1表示主界面模块，为-2表示智慧生活模块,-3表示个人中心模块
    private int parentId;

    public String getH5Url() {
        return h5Url;
    }

    public int getId() {
        return id;
    }

    /**
     * getName and setName read and write the moduleName field.
     */
    public String getName() {
        return moduleName;
    }

    public int getParentId() {
        return parentId;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.moduleName = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
