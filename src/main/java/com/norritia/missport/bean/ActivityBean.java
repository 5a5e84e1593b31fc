/*
 * Serializable record of one activity with public fields that all start non-null, plus three
 * helpers that turn stored codes and the packed place string into display text.
 */
package com.norritia.missport.bean;

import java.io.Serializable;

public class ActivityBean implements Serializable {

	private static final long serialVersionUID = SerialIDDef.ACTIVITY_INFO;

	public String id = "";
	public String publisherId = "";
	public long collectionTime = 0;
	public String collectionPlace = "";
	public String title = "";
	public int type = 0;
	public String remark = "";
	public long publishTime = 0;
	public int groupId = 0;
	public Double activityLength = 0d;
	public int status = -1;
	public long startTime = 0;
	public long finishTime = 0;
	public String nickName = "";
	public String mobile = "";
	public int accepted = 0;

	/**
	 * Types 1 to 3 each map to a label; any other value, including the default 0, gives an empty
	 * string.
	 */
	public String getTypeText() {
		String ret = "";

		switch (this.type) {
		case 1:
			ret = "跑步";
			break;

		case 2:
			ret = "骑行";
			break;

		case 3:
			ret = "徒步";
			break;
		}

		return ret;
	}

	public String getStatusText() {
		String ret = "";
		// Every negative status maps to the same text; 1 (ended from the manager) and 2 both read
		// as ended; anything above 2 yields an empty string.
		if (status < 0) {
			ret = "未开始";
		} else if (status == 0) {
			ret = "活动中";
		} else if (status == 1 || status == 2) {
			ret = "已结束";
		}

		return ret;
	}

	public String getCollectionPlaceText() {
		String ret = "";
		// Places are split on ';' and each place on ','; only entries with exactly three parts
		// contribute their third part, so "a,b,X;c,d,Y;bad" gives "X,Y" and an empty field gives
		// "".
		String[] arr = this.collectionPlace.split(";");
		for (int j = 0; j < arr.length; j++) {
			String[] fields = arr[j].split(",");
			if (fields.length == 3) {
				if (ret.equals("")) {
					ret = fields[2];
				} else {
					ret += ("," + fields[2]);
				}
			}
		}

		return ret;
	}
}
