/*
 * Reads the "data" extra as a JSON string, copies seven string fields into an OrderWeixinModel,
 * and passes the model with the context to WxAPI.pay.
 */
package com.zenmelia.huimapatient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmelia.huimapatient.model.OrderWeixinModel;
import com.zenmelia.huimapatient.wxapi.WxAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayBroadCast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String str = intent.getStringExtra("data");
		try {
			// A malformed string or any missing key throws JSONException, which is only printed,
			// so WxAPI.pay is not called.
			JSONObject object = new JSONObject(str);
			OrderWeixinModel weixin = new OrderWeixinModel();
			weixin.setAppid(object.getString("appid"));
			weixin.setNoncestr(object.getString("noncestr"));
			// The JSON key "package" maps to setPackagse.
			weixin.setPackagse(object.getString("package"));
			weixin.setPartnerid(object.getString("partnerid"));
			weixin.setPrepayid(object.getString("prepayid"));
			weixin.setSign(object.getString("sign"));
			weixin.setTimestamp(object.getString("timestamp"));
			WxAPI.pay(context, weixin);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
