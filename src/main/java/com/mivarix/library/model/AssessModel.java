/*
 * Serializable holder for one assessment entry: its name, remark text, image URL and two HTML
 * URLs, along with two strings that the sample data fills with a class name and a call expression.
 * Every field starts null and is only filled through the setters. No method checks or derives a
 * value.
 */
package com.mivarix.library.model;

import java.io.Serializable;

public class AssessModel implements Serializable {

    /**
     * Fixed version id keeps serialized instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * acskey : 1
     * assessname : 危险因素评估
     * assessremark : 29岁以上特别是在40岁以上的成年人，建议每3年测定1次空腹血糖。
     * classnames : RiskEvaluationFrg
     * methodname : eventStatisticsClick("7.10.0_BloodSugarAssessment_RiskAssessment","");
     */

    private String acskey;
    private String assessname;
    private String imgurl;
    private String assessremark;
    private String htmlurl;
    /**
     * classnames and methodname are kept only as text; nothing in this class looks up the class or
     * runs the call held in methodname.
     */
    private String classnames;
    private String methodname;
    private String assesshtmlurl;

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public void setAssessname(String assessname) {
        this.assessname = assessname;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setAssessremark(String assessremark) {
        this.assessremark = assessremark;
    }

    public void setHtmlurl(String htmlurl) {
        this.htmlurl = htmlurl;
    }

    public void setClassnames(String classnames) {
        this.classnames = classnames;
    }

    public void setMethodname(String methodname) {
        this.methodname = methodname;
    }

    public void setAssesshtmlurl(String assesshtmlurl) {
        this.assesshtmlurl = assesshtmlurl;
    }

    public String getAcskey() {
        return acskey;
    }

    public String getAssessname() {
        return assessname;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getAssessremark() {
        return assessremark;
    }

    public String getHtmlurl() {
        return htmlurl;
    }

    public String getClassnames() {
        return classnames;
    }

    public String getMethodname() {
        return methodname;
    }

    public String getAssesshtmlurl() {
        return assesshtmlurl;
    }
}
