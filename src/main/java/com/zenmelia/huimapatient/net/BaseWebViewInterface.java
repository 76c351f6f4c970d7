/*
 * Declares two no-argument setup hooks that an implementing web view screen provides.
 */
package com.zenmelia.huimapatient.net;

public interface BaseWebViewInterface {
    /**
     * 设置标题栏显示状态
     */
    void setTitleTextView();

    /**
     * 设置html的url地址
     */
    void setUrlString();
}
