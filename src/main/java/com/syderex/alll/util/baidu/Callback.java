/*
 * Receives one result string on success, while onFail defaults to doing nothing.
 */
package com.syderex.alll.util.baidu;

public interface Callback {
    //获取成功
    void onSuccess(String result);

    //获取失败
    default void onFail(String msg) {

    }
}
