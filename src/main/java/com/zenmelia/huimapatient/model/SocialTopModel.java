/*
 * Stores a method name and type name pair as a Sugar ORM row; both fields carry @Expose, so a Gson
 * built with excludeFieldsWithoutExposeAnnotation maps only these two.
 */
package com.zenmelia.huimapatient.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;

import java.io.Serializable;

public class SocialTopModel extends SugarRecord implements Serializable{
    //    typename	String	方法名称,每次请求数据的标记
    //比如取关注的统一用attention
    //取推荐的统一用recom
    //取活跃的用active
//    methodname	String	方法类型,和typename保持一致
    @Expose
    private String methodname;
    @Expose
    private String typename;

    /**
     * The empty constructor lets Sugar ORM and Gson create instances reflectively when loading
     * rows or parsing JSON.
     */
    public SocialTopModel() {
    }

    public SocialTopModel(String methodname, String typename) {
        this.methodname = methodname;
        this.typename = typename;
    }

    public String getMethodname() {
        return methodname;
    }

    public void setMethodname(String methodname) {
        this.methodname = methodname;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
