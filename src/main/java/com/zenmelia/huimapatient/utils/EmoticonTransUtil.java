/*
 * Converts between emoticon numbers and their Chinese names using a single 91-entry table, keyed
 * "1" to "91", which is written out once in each direction. getEncode looks a number up to find
 * its name, and getId looks a name up to find its number. The two methods share no state, and each
 * rebuilds its HashMap on every call, so an entry changed in one table must be changed in the
 * other to keep them matching. Either method returns an empty string when its key is not in its
 * table.
 */
package com.zenmelia.huimapatient.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EmoticonTransUtil {

	/**
	 * ID转中文
	 */
	public static String getEncode(String str) {
		// Null or empty input returns an empty string before any parsing. Any other text must be a
		// decimal integer, or Integer.valueOf throws NumberFormatException to the caller.
		if (TextUtils.isEmpty(str))
			return "";
		int id = Integer.valueOf(str);
		// The input is a zero-based index, while the table starts at 1, so one is added. For
		// example, "0" becomes key "1" and returns 微笑, and "90" becomes "91" and returns 点赞. A
		// negative input, or "2147483647" (whose sum wraps to a negative number), finds no key and
		// returns an empty string.
		str = id + 1 + "";
		Log.i("EmoticonTransUtil", "getEncode " + str);
		Map<String, String> map = new HashMap<String, String>();
		map.put("1", "微笑");
		map.put("2", "撇嘴");
		map.put("3", "色");
		map.put("4", "发呆");
		map.put("5", "得意");
		map.put("6", "流泪");
		map.put("7", "害羞");
		map.put("8", "闭嘴");
		map.put("9", "睡");
		map.put("10", "大哭");
		map.put("11", "尴尬");
		map.put("12", "发怒");
		map.put("13", "调皮");
		map.put("14", "呲牙");
		map.put("15", "惊讶");
		map.put("16", "难过");
		map.put("17", "酷");
		map.put("18", "冷汗");
		map.put("19", "抓狂");
		map.put("20", "吐");
		map.put("21", "偷笑");
		map.put("22", "愉快");
		map.put("23", "白眼");
		map.put("24", "傲慢");
		map.put("25", "饥饿");
		map.put("26", "困");
		map.put("27", "惊恐");
		map.put("28", "流汗");
		map.put("29", "憨笑");
		map.put("30", "悠闲");
		map.put("31", "奋斗");
		map.put("32", "咒骂");
		map.put("33", "疑问");
		map.put("34", "嘘");
		map.put("35", "晕");
		map.put("36", "疯了");
		map.put("37", "衰");
		map.put("38", "骷髅");
		map.put("39", "敲打");
		map.put("40", "再见");
		map.put("41", "擦汗");
		map.put("42", "抠鼻");
		map.put("43", "鼓掌");
		map.put("44", "糗大了");
		map.put("45", "坏笑");
		map.put("46", "左哼哼");
		map.put("47", "右哼哼");
		map.put("48", "哈欠");
		map.put("49", "鄙视");
		map.put("50", "委屈");
		map.put("51", "快哭");
		map.put("52", "阴险");
		map.put("53", "亲亲");
		map.put("54", "吓");
		map.put("55", "可怜");
		map.put("56", "菜刀");
		map.put("57", "西瓜");
		map.put("58", "啤酒");
		map.put("59", "篮球");
		map.put("60", "乒乓");
		map.put("61", "咖啡");
		map.put("62", "饭");
		map.put("63", "猪头");
		map.put("64", "玫瑰");
		map.put("65", "凋谢");
		map.put("66", "嘴唇");
		map.put("67", "爱心");
		map.put("68", "心碎");
		map.put("69", "蛋糕");
		map.put("70", "闪电");
		map.put("71", "炸弹");
		map.put("72", "刀");
		map.put("73", "足球");
		map.put("74", "瓢虫");
		map.put("75", "便便");
		map.put("76", "月亮");
		map.put("77", "太阳");
		map.put("78", "礼物");
		map.put("79", "拥抱");
		map.put("80", "强");
		map.put("81", "弱");
		map.put("82", "握手");
		map.put("83", "胜利");
		map.put("84", "抱拳");
		map.put("85", "勾引");
		map.put("86", "拳头");
		map.put("87", "差劲");
		map.put("88", "爱你");
		map.put("89", "No");
		map.put("90", "OK");
		map.put("91", "点赞");
		if (map.containsKey(str)) {
			return map.get(str).toString().trim();
		} else {
			return "";
		}

	}

	/**
	 * 中文转ID
	 */
	public static String getId(String str) {
		Log.i("EmoticonTransUtil", "getId " + str);
		// Names must match exactly, so surrounding spaces or a null name find nothing and give an
		// empty string.
		Map<String, String> map = new HashMap<String, String>();
		map.put("微笑", "1");
		map.put("撇嘴", "2");
		map.put("色", "3");
		map.put("发呆", "4");
		map.put("得意", "5");
		map.put("流泪", "6");
		map.put("害羞", "7");
		map.put("闭嘴", "8");
		map.put("睡", "9");
		map.put("大哭", "10");
		map.put("尴尬", "11");
		map.put("发怒", "12");
		map.put("调皮", "13");
		map.put("呲牙", "14");
		map.put("惊讶", "15");
		map.put("难过", "16");
		map.put("酷", "17");
		map.put("冷汗", "18");
		map.put("抓狂", "19");
		map.put("吐", "20");
		map.put("偷笑", "21");
		map.put("愉快", "22");
		map.put("白眼", "23");
		map.put("傲慢", "24");
		map.put("饥饿", "25");
		map.put("困", "26");
		map.put("惊恐", "27");
		map.put("流汗", "28");
		map.put("憨笑", "29");
		map.put("悠闲", "30");
		map.put("奋斗", "31");
		map.put("咒骂", "32");
		map.put("疑问", "33");
		map.put("嘘", "34");
		map.put("晕", "35");
		map.put("疯了", "36");
		map.put("衰", "37");
		map.put("骷髅", "38");
		map.put("敲打", "39");
		map.put("再见", "40");
		map.put("擦汗", "41");
		map.put("抠鼻", "42");
		map.put("鼓掌", "43");
		map.put("糗大了", "44");
		map.put("坏笑", "45");
		map.put("左哼哼", "46");
		map.put("右哼哼", "47");
		map.put("哈欠", "48");
		map.put("鄙视", "49");
		map.put("委屈", "50");
		map.put("快哭", "51");
		map.put("阴险", "52");
		map.put("亲亲", "53");
		map.put("吓", "54");
		map.put("可怜", "55");
		map.put("菜刀", "56");
		map.put("西瓜", "57");
		map.put("啤酒", "58");
		map.put("篮球", "59");
		map.put("乒乓", "60");
		map.put("咖啡", "61");
		map.put("饭", "62");
		map.put("猪头", "63");
		map.put("玫瑰", "64");
		map.put("凋谢", "65");
		map.put("嘴唇", "66");
		map.put("爱心", "67");
		map.put("心碎", "68");
		map.put("蛋糕", "69");
		map.put("闪电", "70");
		map.put("炸弹", "71");
		map.put("刀", "72");
		map.put("足球", "73");
		map.put("瓢虫", "74");
		map.put("便便", "75");
		map.put("月亮", "76");
		map.put("太阳", "77");
		map.put("礼物", "78");
		map.put("拥抱", "79");
		map.put("强", "80");
		map.put("弱", "81");
		map.put("握手", "82");
		map.put("胜利", "83");
		map.put("抱拳", "84");
		map.put("勾引", "85");
		map.put("拳头", "86");
		map.put("差劲", "87");
		map.put("爱你", "88");
		map.put("No", "89");
		map.put("OK", "90");
		map.put("点赞", "91");
		// The id returned is the table key itself, which is one greater than the index getEncode
		// takes: getId("微笑") returns "1", while getEncode("0") is what yields 微笑.
		if (map.containsKey(str)) {
			return map.get(str).toString().trim();
		} else {
			return "";
		}
	}
}
