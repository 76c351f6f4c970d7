/*
 * Holds a summary of readings: high, low and normal strings, four averages with matching colour
 * strings, a maximum and minimum, a solution text and two url fields. The six getters for the
 * averages, max and min turn an empty string into "0". Every other field, and any null value, is
 * returned as stored.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class RecordCountModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * high, low and normal are returned as stored, with no empty-string substitution, unlike the
     * average, max and min values.
     */
    private String high;

    private String low;

    private String normal;

    private String avgafterbsvalue;

    private String avgbeforebsvalue;
    private String avgemptybsvalue;
    private String avgsleepbsvalue;

    private String solution;

    private String maxbsvalue;

    private String minbsvalue;
    private String solutionbloodrateurl;

    private String defaultbloodrateurl;

    /**
     * Each colour string shares its prefix with an average value field, such as avgafterbscolor
     * with avgafterbsvalue. Unlike those values, it gets no "0" substitution when empty.
     */
    private String avgafterbscolor;


    private String avgbeforebscolor;
    private String avgemptybscolor;
    private String avgsleepbscolor;

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    /**
     * Writing the check as "".equals(field) avoids a NullPointerException. A null field fails the
     * check and comes back as null, "" comes back as "0", and any other text, such as "6.2", is
     * returned untouched.
     */
    public String getAvgafterbsvalue() {
        return "".equals(avgafterbsvalue) ? "0" : avgafterbsvalue;
    }

    public void setAvgafterbsvalue(String avgafterbsvalue) {
        this.avgafterbsvalue = avgafterbsvalue;
    }

    public String getAvgbeforebsvalue() {
        return "".equals(avgbeforebsvalue) ? "0" : avgbeforebsvalue;
    }

    public void setAvgbeforebsvalue(String avgbeforebsvalue) {
        this.avgbeforebsvalue = avgbeforebsvalue;
    }

    public String getAvgemptybsvalue() {
        return "".equals(avgemptybsvalue) ? "0" : avgemptybsvalue;
    }

    public void setAvgemptybsvalue(String avgemptybsvalue) {
        this.avgemptybsvalue = avgemptybsvalue;
    }

    public String getAvgsleepbsvalue() {
        return "".equals(avgsleepbsvalue) ? "0" : avgsleepbsvalue;
    }

    public void setAvgsleepbsvalue(String avgsleepbsvalue) {
        this.avgsleepbsvalue = avgsleepbsvalue;
    }

    /**
     * Max and min follow the same rule as the averages, so an empty value reads as "0". Through
     * these getters a caller cannot tell an empty value from a real zero.
     */
    public String getMaxbsvalue() {
        return "".equals(maxbsvalue) ? "0" : maxbsvalue;
    }

    public void setMaxbsvalue(String maxbsvalue) {
        this.maxbsvalue = maxbsvalue;
    }

    public String getMinbsvalue() {
        return "".equals(minbsvalue) ? "0" : minbsvalue;
    }

    public void setMinbsvalue(String minbsvalue) {
        this.minbsvalue = minbsvalue;
    }

    public String getSolutionbloodrateurl() {
        return solutionbloodrateurl;
    }

    public void setSolutionbloodrateurl(String solutionbloodrateurl) {
        this.solutionbloodrateurl = solutionbloodrateurl;
    }

    public String getDefaultbloodrateurl() {
        return defaultbloodrateurl;
    }

    public void setDefaultbloodrateurl(String defaultbloodrateurl) {
        this.defaultbloodrateurl = defaultbloodrateurl;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }


    public String getAvgafterbscolor() {
        return avgafterbscolor;
    }

    public void setAvgafterbscolor(String avgafterbscolor) {
        this.avgafterbscolor = avgafterbscolor;
    }

    public String getAvgbeforebscolor() {
        return avgbeforebscolor;
    }

    public void setAvgbeforebscolor(String avgbeforebscolor) {
        this.avgbeforebscolor = avgbeforebscolor;
    }

    public String getAvgemptybscolor() {
        return avgemptybscolor;
    }

    public void setAvgemptybscolor(String avgemptybscolor) {
        this.avgemptybscolor = avgemptybscolor;
    }

    public String getAvgsleepbscolor() {
        return avgsleepbscolor;
    }

    public void setAvgsleepbscolor(String avgsleepbscolor) {
        this.avgsleepbscolor = avgsleepbscolor;
    }

    /**
     * Static accessor for the fixed serialVersionUID, which always returns 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
