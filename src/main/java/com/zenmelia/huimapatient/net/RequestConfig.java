/*
 * Holds the mutable settings for one request, matching the parameters of
 * BaseHttpRequest.makeHTTPRequest. It covers where and how to send, what to send (data, raw
 * requestdata, files, headers, credentials), and how to read the reply (cls, element, needParse),
 * plus a requestCode to tag it. requestdata, authName, authPswd and needParse have getters only.
 * They therefore stay at null, null, null and true for instances built through this class alone.
 */
package com.zenmelia.huimapatient.net;

import java.util.Map;

/**
 * 一次请求的配置：地址、方式、表单数据、上传文件、头信息和返回内容的解析类型。
 */
public class RequestConfig {

    private String requestCode;
    /**
     * makeHTTPRequest sends a GET only for "get" in any letter case; anything else, null included,
     * is sent as a POST.
     */
    private String method;
    private String webAddress;
    /**
     * For a GET this becomes the query string; for a POST without files it becomes the form body
     * and takes precedence over requestdata.
     */
    private Map<String, String> data;
    private String requestdata;
    private Map<String, String> header;
    /**
     * 上传文件：表单字段名 -> 本地文件路径
     */
    private Map<String, String> files;
    private String authName;
    private String authPswd;
    /**
     * result 的类型；为 ArrayList 时元素类型为 element
     */
    private Class cls;
    private Class element;
    /**
     * Starts true, and no setter here changes it.
     */
    private boolean needParse = true;

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getWebAddress() {
        return webAddress;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public String getRequestdata() {
        return requestdata;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public Map<String, String> getFiles() {
        return files;
    }

    public void setFiles(Map<String, String> files) {
        this.files = files;
    }

    public String getAuthName() {
        return authName;
    }

    public String getAuthPswd() {
        return authPswd;
    }

    public Class getCls() {
        return cls;
    }

    public void setCls(Class cls) {
        this.cls = cls;
    }

    public Class getElement() {
        return element;
    }

    public void setElement(Class element) {
        this.element = element;
    }

    public boolean isNeedParse() {
        return needParse;
    }
}
