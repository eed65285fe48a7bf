/*
 * Extends BaseResponse with system messages; getMsgs returns a raw List needing casts.
 */
package com.ralrofen.hnblife.entity.responseBean;

import java.util.List;

/**
 * 系统消息列表
 */

public class SysMsgListResponse extends BaseResponse{

    // 消息体列表
    private List<SysMsgListBean> msgs;

    public List getMsgs() {
        return msgs;
    }
}
