/*
 * Plain serializable record of public fields with no behavior; point is an int and every other
 * field is a string.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class DashangModel implements Serializable {
    public String adddate;
    public String content;
    public String headimg;
    public int point;
    public String postid;
    public String postreplyid;
    public String posturl;
    public String replycontent;
    public String username;
}
