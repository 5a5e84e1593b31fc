/*
 * Profile of a user: member fields plus chat credentials, token, birthday and body measurements,
 * filled from JSON by setInfoWithJson. Height and weight are private so their setters can keep
 * them inside fixed ranges.
 */
package com.norritia.missport.bean;

import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends MemberInfo {

	private static final long serialVersionUID = -4802326445662291179L;

	public String hxUser = "";
	public String hxPassword = "";
	public int manageActivity = 0;
	public String invitationCode = "";

	public String token = "";
	public long birthday = 0;

	private int height = 170;
	/**
	 * Starts at 60000; setWeight accepts 30000 to 200000 inclusive.
	 */
	private int weight = 60000;

	public void setHeight(int fieldHeight) {

		// Values outside 60 to 300 inclusive reset to 170, e.g. 45 gives 170 and 300 is kept.
		if (fieldHeight >= 60 && fieldHeight <= 300) {
			this.height = fieldHeight;
		} else {
			this.height = 170;
		}
	}

	public int getHeight() {
		return this.height;
	}

	public void setWeight(int fieldWeight) {

		if (fieldWeight >= 30000 && fieldWeight <= 200000) {
			this.weight = fieldWeight;
		} else {
			// Out-of-range input becomes 50000, not the initial 60000; e.g. 250000 gives 50000.
			this.weight = 50000;
		}
	}

	public int getWeight() {
		return this.weight;
	}

	/**
	 * id, manageActivity, birthday, height and weight use the throwing getters. If one is missing,
	 * the JSONException is only printed: fields assigned before it keep their new values and those
	 * after it keep their old ones.
	 */
	public void setInfoWithJson(JSONObject json) {
		try {
			this.id = json.getString("id");
			this.gender = ServiceInterfaceDef.getJsonText(json, "gender");
			this.nickname = ServiceInterfaceDef.getJsonText(json, "nickname");
			this.mobile = ServiceInterfaceDef.getJsonText(json, "mobile");
			this.introduction = ServiceInterfaceDef.getJsonText(json,
					"introduction");
			this.hxUser = ServiceInterfaceDef.getJsonText(json, "hxUser");
			this.hxPassword = ServiceInterfaceDef.getJsonText(json,
					"hxPassword");
			this.manageActivity = json.getInt("manageActivity");
			this.invitationCode = ServiceInterfaceDef.getJsonText(json,
					"invitationCode");
			this.token = ServiceInterfaceDef.getJsonText(json, "token");
			this.birthday = json.getLong("birthday");
			this.setHeight(json.getInt("height"));
			this.setWeight(json.getInt("weight"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
