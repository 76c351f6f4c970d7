/*
 * Wraps one String behind a getter and setter; it is null until set and is neither parsed nor
 * checked.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class LatestReplyStatusModel implements Serializable {

	private String unreadlatestreply;

	public String getUnreadlatestreply() {
		return unreadlatestreply;
	}

	public void setUnreadlatestreply(String unreadlatestreply) {
		this.unreadlatestreply = unreadlatestreply;
	}

}
