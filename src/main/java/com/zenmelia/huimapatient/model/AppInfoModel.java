/*
 * Wraps the single HTML content field of an app info reply so it can be read and passed between
 * screens as one Serializable object.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 应用信息（关于、协议、积分规则等），content 为 HTML
 */
public class AppInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;// HTML 内容

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
