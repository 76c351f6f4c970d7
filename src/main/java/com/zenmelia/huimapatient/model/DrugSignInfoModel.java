/*
 * Serializable result holding three summary strings and a list of ListBean rows, each row a bean
 * of eight string fields for one drug entry. All values are stored and returned as given through
 * accessors, with no parsing or computation.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;
import java.util.List;

public class DrugSignInfoModel implements Serializable {

  /**
   * totalcount, rate and signedcount are kept as text and never computed from list here, so they
   * can disagree with the number of rows or with their signstatus values.
   */
  private String totalcount;
  private String rate;
  private String signedcount;

  /**
   * Stores the caller's list reference and stays null until setList is called.
   */
  private List<ListBean> list;

  public String getTotalcount() {
    return totalcount;
  }

  public void setTotalcount(String totalcount) {
    this.totalcount = totalcount;
  }

  public String getRate() {
    return rate;
  }

  public void setRate(String rate) {
    this.rate = rate;
  }

  public String getSignedcount() {
    return signedcount;
  }

  public void setSignedcount(String signedcount) {
    this.signedcount = signedcount;
  }

  public List<ListBean> getList() {
    return list;
  }

  public void setList(List<ListBean> list) {
    this.list = list;
  }

  /**
   * A static nested row type, built without an outer instance; its extraname is a string, unlike
   * the Object-typed extraname in DrugTemplateInfoModel.
   */
  public static class ListBean {
    private String acskey;
    private String extraname;
    private String drugname;
    private String timerange;
    private String drugcount;
    private String drugdw;
    private String signstatus;
    private String timecolor;

    public String getAcskey() {
      return acskey;
    }

    public void setAcskey(String acskey) {
      this.acskey = acskey;
    }

    public String getExtraname() {
      return extraname;
    }

    public void setExtraname(String extraname) {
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

    public String getSignstatus() {
      return signstatus;
    }

    public void setSignstatus(String signstatus) {
      this.signstatus = signstatus;
    }

    public String getTimecolor() {
      return timecolor;
    }

    public void setTimecolor(String timecolor) {
      this.timecolor = timecolor;
    }
  }
}
