/*
 * A category name with its list of Icons; all fields are public and unchecked, and icons may be
 * null.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;
import java.util.List;

public class HomeIconModel implements Serializable {
    public String category;
    public List<Icons> icons;

    /**
     * Non-static inner class, so each Icons keeps a hidden reference to its HomeIconModel, which
     * Java serialization writes along with it.
     */
    public class Icons implements Serializable{
        public String acskey;
        public String adpage;
        public String adtype;
        public Long adddate;
        public String category;
        public String name;
        public String fontcolor;
        public int orderby;
        public String url;
        public String messageid;
        public String knowledgeid;
        public String pagename;
        public String usertype;
    }
}
