/*
 * Serializable type with no fields or methods of its own, so a serialized instance carries no
 * data.
 */
package com.zenmelia.huimapatient.vscale;

import java.io.Serializable;

/**
 * 用户扩展信息（user/getuserextensioninfo 的返回），TaskActivity 把它原样存入
 * SPUtil "key_vscale_userinfo"。目前没有代码读取它的字段。
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
