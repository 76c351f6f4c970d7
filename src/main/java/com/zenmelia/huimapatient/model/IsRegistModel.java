/*
 * Carries a single public String, exist, which is null until assigned.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class IsRegistModel implements Serializable {

    public String exist;
}
