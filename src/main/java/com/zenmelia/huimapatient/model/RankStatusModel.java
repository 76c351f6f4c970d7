/*
 * Wraps a single public rankStatus string so it can be passed around as one Serializable object.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class RankStatusModel implements Serializable{
    public String rankStatus;
}
