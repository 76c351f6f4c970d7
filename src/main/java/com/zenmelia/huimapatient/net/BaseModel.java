/*
 * Generic envelope for a server reply: success, result, error, error_msg, msg and command come
 * from the reply body, with result typed as T. request_code, httpstate and response are filled in
 * by client code after the request. isSuccess reads only the success string, and setTaskSuccess
 * lets a caller mark success without parsing the body.
 */
package com.zenmelia.huimapatient.net;

import java.io.Serializable;

/**
 * 服务器返回的统一结构 {"success":"t","result":...,"error":"","error_msg":"","msg":"","command":""}，
 * success 为 "t" 表示成功、"f" 表示失败。result 的类型由 RequestConfig 的 cls/element 决定；
 * request_code、httpstate、response 由客户端填写。
 */
public class BaseModel<T> implements Serializable {

    private String success;
    private T result;
    private String error;
    private String error_msg;
    private String msg;
    private String command;

    /**
     * These three are set by client code, not parsed from the reply; httpstate starts at 0 and the
     * other two at null.
     */
    private String request_code;
    private int httpstate;
    private String response;

    public boolean isSuccess() {
        // Only the exact lowercase "t" counts; "T", "true", "f", empty text and null all return
        // false.
        return "t".equals(success);
    }

    public String getSuccess() {
        return success;
    }

    /**
     * 不解析返回内容时，有响应即算成功
     */
    public void setTaskSuccess() {
        // Overwrites whatever value success held, so isSuccess then returns true whatever the
        // reply said.
        success = "t";
    }

    public T getResult() {
        return result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCommand() {
        return command;
    }

    public String getRequest_code() {
        return request_code;
    }

    public void setRequest_code(String request_code) {
        this.request_code = request_code;
    }

    public void setHttpstate(int httpstate) {
        this.httpstate = httpstate;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
