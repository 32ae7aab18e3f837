package com.syderex.alll.ad;

/**
 * 弹窗广告关闭的事件
 */
public class ADDialogCloseEvent {
}
