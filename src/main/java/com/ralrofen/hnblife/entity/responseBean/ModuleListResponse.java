/*
 * Extends BaseResponse with ModuleListBean entries, which callers can group by each entry's
 * parentId.
 */
package com.ralrofen.hnblife.entity.responseBean;

import java.util.List;

/**
 * 获取模块信息返回的实体类
 */

public class ModuleListResponse extends BaseResponse{

    List<ModuleListBean> modules;

    public List<ModuleListBean> getModules() {
        return modules;
    }

    public void setModules(List<ModuleListBean> modules) {
        this.modules = modules;
    }
}
