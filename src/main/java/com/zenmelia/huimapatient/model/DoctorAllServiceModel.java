/*
 * Serializable wrapper holding an active string and a list of ServicelistBean entries. Each entry
 * is a bean of thirteen string fields with its own getters and setters. Both the outer object and
 * its entries are filled and read only through these accessors, with no checks or derived values.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;
import java.util.List;

public class DoctorAllServiceModel implements Serializable {

  /**
   * Separate from each entry's own active field; setting one never changes the other.
   */
  private String active;

  /**
   * Holds the caller's list reference as is; it is null until setServicelist is called, so callers
   * must check it before iterating.
   */
  private List<ServicelistBean> servicelist;

  public String getActive() {
    return active;
  }

  public void setActive(String active) {
    this.active = active;
  }

  public List<ServicelistBean> getServicelist() {
    return servicelist;
  }

  public void setServicelist(List<ServicelistBean> servicelist) {
    this.servicelist = servicelist;
  }

  /**
   * A static nested class, so entries can be built on their own without an outer
   * DoctorAllServiceModel instance.
   */
  public static class ServicelistBean {
    private String userrealname;
    private String hospitalname;
    private String headimg;
    private String color;
    private String productname;
    /**
     * The price is kept as text; callers must parse it before doing arithmetic or comparing
     * amounts.
     */
    private String productprice;
    private String timerange;
    private String productstatus;
    private String active;
    /**
     * productimg and productsmallimg are two independent image fields; neither is derived from the
     * other.
     */
    private String productimg;
    private String departmentname;
    private String positionname;

    public String getPositionname() {
      return positionname;
    }

    public void setPositionname(String positionname) {
      this.positionname = positionname;
    }

    public String getProductimg() {
      return productimg;
    }

    public void setProductimg(String productimg) {
      this.productimg = productimg;
    }

    public String getDepartmentname() {
      return departmentname;
    }

    public void setDepartmentname(String departmentname) {
      this.departmentname = departmentname;
    }

    public String getProductsmallimg() {
      return productsmallimg;
    }

    public void setProductsmallimg(String productsmallimg) {
      this.productsmallimg = productsmallimg;
    }

    /**
     * Declared after its accessors; field order in a Java class does not affect access, so this
     * placement changes nothing.
     */
    private String productsmallimg;


    public String getUserrealname() {
      return userrealname;
    }

    public void setUserrealname(String userrealname) {
      this.userrealname = userrealname;
    }

    public String getHospitalname() {
      return hospitalname;
    }

    public void setHospitalname(String hospitalname) {
      this.hospitalname = hospitalname;
    }

    public String getHeadimg() {
      return headimg;
    }

    public void setHeadimg(String headimg) {
      this.headimg = headimg;
    }

    public String getColor() {
      return color;
    }

    public void setColor(String color) {
      this.color = color;
    }

    public String getProductname() {
      return productname;
    }

    public void setProductname(String productname) {
      this.productname = productname;
    }

    public String getProductprice() {
      return productprice;
    }

    public void setProductprice(String productprice) {
      this.productprice = productprice;
    }

    public String getTimerange() {
      return timerange;
    }

    public void setTimerange(String timerange) {
      this.timerange = timerange;
    }

    public String getProductstatus() {
      return productstatus;
    }

    public void setProductstatus(String productstatus) {
      this.productstatus = productstatus;
    }

    public String getActive() {
      return active;
    }

    public void setActive(String active) {
      this.active = active;
    }
  }
}
