/*
 * Holds one public int, praisecount, which reads 0 until assigned.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

//点赞返回实体 //添加对此评论的点赞数
public class GoodNumModel implements Serializable {

    public int praisecount;

}
