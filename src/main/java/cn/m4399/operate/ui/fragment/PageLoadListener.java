package cn.m4399.operate.ui.fragment;

import cn.m4399.recharge.utils.device.Logger;

/**
 * 页面加载进度的回调，默认只记录日志。
 */
public class PageLoadListener {
    public void onProgressChanged(String url, int progress) {
        Logger.verbose("onProgressChanged: %s, %d", url, progress);
    }
}
