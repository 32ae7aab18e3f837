package com.syderex.alll.ad;

/**
 * 视频广告关闭的事件
 */
public class ADCloseEvent {
}
