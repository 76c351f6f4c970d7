/*
 * Has no fields, so an instance carries no data and only its type identifies the reply.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 有赞登录（yz/yzlogin）的返回。getYzlogin 没有调用者，也没有代码读取它的字段。
 */
public class YzloginModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
