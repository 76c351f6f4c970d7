/*
 * Serializable bean for one drug template entry: six string fields and one Object field, each with
 * a plain getter and setter.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class DrugTemplateInfoModel implements Serializable{

  private String acskey;
  /**
   * Typed Object, so any value can be stored; callers must check its runtime type before casting.
   */
  private Object extraname;
  private String drugname;
  private String timerange;
  private String drugcount;
  private String drugdw;
  /**
   * A separate identifier alongside acskey; nothing here links the two or checks one against the
   * other.
   */
  private String drugid;
  public String getDrugid() {
    return drugid;
  }

  public void setDrugid(String drugid) {
    this.drugid = drugid;
  }

  public String getAcskey() {
    return acskey;
  }

  public void setAcskey(String acskey) {
    this.acskey = acskey;
  }

  public Object getExtraname() {
    return extraname;
  }

  public void setExtraname(Object extraname) {
    this.extraname = extraname;
  }

  public String getDrugname() {
    return drugname;
  }

  public void setDrugname(String drugname) {
    this.drugname = drugname;
  }

  public String getTimerange() {
    return timerange;
  }

  public void setTimerange(String timerange) {
    this.timerange = timerange;
  }

  public String getDrugcount() {
    return drugcount;
  }

  public void setDrugcount(String drugcount) {
    this.drugcount = drugcount;
  }

  public String getDrugdw() {
    return drugdw;
  }

  public void setDrugdw(String drugdw) {
    this.drugdw = drugdw;
  }
}
