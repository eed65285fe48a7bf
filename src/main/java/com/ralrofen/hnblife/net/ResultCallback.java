/*
 * Receives a finished request whose response field holds the result.
 */
package com.ralrofen.hnblife.net;

/**
 * 返回数据的回调接口类
 */
public interface ResultCallback {
    void onResult(ApiRequest request);
}
