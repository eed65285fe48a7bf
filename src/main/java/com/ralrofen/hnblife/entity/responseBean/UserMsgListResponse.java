/*
 * Extends BaseResponse with a typed list of UserMsgListBean entries.
 */
package com.ralrofen.hnblife.entity.responseBean;

import java.util.List;

/**
 * 用户消息列表
 */

public class UserMsgListResponse extends BaseResponse{

    // 消息体列表
    List<UserMsgListBean> msgs;

    public List<UserMsgListBean> getMsgs() {
        return msgs;
    }
}
