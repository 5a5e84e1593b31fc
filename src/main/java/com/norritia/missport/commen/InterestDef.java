/*
 * Maps numeric interest ids to display names and turns comma-separated id lists into joined names.
 */
package com.norritia.missport.commen;

import android.text.TextUtils;

public class InterestDef {

	// 兴趣 id 与名称：1 跑步，2 骑行，3 徒步
	public static String getInterestName(int id) {
		switch (id) {
		case 1:
			return "跑步";
		case 2:
			return "骑行";
		case 3:
			return "徒步";
		}
		// Any other id, including 0, gives an empty string.
		return "";
	}

	public static String getInterestText(String id) {
		try {
			// Surrounding spaces are trimmed; a null id or non-number ends in the catch and gives
			// "".
			return getInterestName(Integer.parseInt(id.trim()));
		} catch (Exception e) {
			return "";
		}
	}

	// "1,3" -> "跑步·徒步"
	public static String getInterestString(String ids, String separator) {
		StringBuilder sb = new StringBuilder();
		if (TextUtils.isEmpty(ids))
			return "";
		// Example: " 2, 9,1" with "/" gives "骑行/跑步": 9 maps to "" and is skipped, and the
		// separator goes only between names that were kept.
		for (String id : ids.split(",")) {
			String text = getInterestText(id);
			if (text.isEmpty())
				continue;
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(text);
		}
		return sb.toString();
	}
}
