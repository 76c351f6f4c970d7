/*
 * Serializable wrapper pairing an active string with a list of DoctorAllPhoneeduModel entries; the
 * setter stores the caller's list reference and the getter returns it, which is null until set.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DoctorAllPhoneeduuModel implements Serializable {

  private String active;

  private ArrayList<DoctorAllPhoneeduModel> servicelist;

  public String getActive() {
    return active;
  }

  public void setActive(String active) {
    this.active = active;
  }

  public ArrayList<DoctorAllPhoneeduModel> getServicelist() {
    return servicelist;
  }

  public void setServicelist(ArrayList<DoctorAllPhoneeduModel> servicelist) {
    this.servicelist = servicelist;
  }
}
