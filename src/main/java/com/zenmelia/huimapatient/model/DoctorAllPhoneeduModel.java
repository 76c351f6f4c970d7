/*
 * Plain serializable record of one entry as public string fields, holding doctor, hospital, time,
 * status and link values with no behavior.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class DoctorAllPhoneeduModel implements Serializable {
  public String userrealname;
  public String positionname;
  public String hospitalname;

  public String starttime;
  public String endtime;
  public String color;

  public String title;
  public String acskey;
  public String active;
  public String productstatus;
  public String monthtag;
  public String educationurl;
  public String educationtime;
}
