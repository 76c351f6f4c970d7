/*
 * Builds page addresses from the configured base URL.
 */
package com.zenmelia.huimapatient.net;

import com.zenmelia.huimapatient.finals.AppConfig;

public class HostURL {
	/** 订单展示地址 */
	public static String getOrderShowURL(String orderid, String orderstatus, String productid, String ordernum) {
		// Values are joined unencoded, so a null argument becomes the text "null" in the query.
		String url = AppConfig.HEAD_NEW_URL + "datebao/order_handler?orderid=" + orderid + "&orderstatus=" + orderstatus + "&productid="
				+ productid + "&ordernum=" + ordernum;
		return url;
	}

}
