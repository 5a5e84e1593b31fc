/*
 * Contact record that adds contact details, interest ids and a watch flag to the member fields,
 * filled from a JSON object by loadFromJSon. watchStatus 1 means watched and any other value means
 * not watched; setIsOnWatching writes only 0 or 1.
 */
package com.norritia.missport.bean;

import com.norritia.missport.commen.DigestWrapper;
import com.norritia.missport.commen.DigestWrapperImpl;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

import java.io.Serializable;

import org.json.JSONObject;

public class UserContact extends MemberInfo implements Serializable {

	private static final long serialVersionUID = SerialIDDef.CONTRACT_INFO;
	public String contactComment = "";
	public String email = "";
	public String qq = "";
	public String weixin = "";
	public String weibo = "";
	/**
	 * Unlike the public strings, this starts null until set.
	 */
	private String interestIds;
	public int watchStatus = 0;

	public void setInterestIds(String theInterestIds) {
		interestIds = theInterestIds;
	}

	public String getInterestIds() {
		return interestIds;
	}

	public boolean isOnWatching() {
		return watchStatus == 1;
	}

	public void setIsOnWatching(boolean isOnWatching) {
		if (isOnWatching == true) {
			watchStatus = 1;
		} else {
			watchStatus = 0;
		}
	}

	/**
	 * Derived on each call from this.id through DigestWrapperImpl.generateMd5, so it follows any
	 * change to id.
	 */
	public String getHxUserId() {
		DigestWrapper dw = new DigestWrapperImpl();
		return dw.generateMd5(this.id);
	}

	public void loadFromJSon(JSONObject obj) {
		this.id = ServiceInterfaceDef.getJsonText(obj, "id");
		this.gender = ServiceInterfaceDef.getJsonText(obj, "gender");
		this.mobile = ServiceInterfaceDef.getJsonText(obj, "mobile");
		this.nickname = ServiceInterfaceDef.getJsonText(obj, "nickname");
		// Interest ids go through the setter, since the field is private.
		this.setInterestIds(ServiceInterfaceDef.getJsonText(obj, "interestIds"));
		this.introduction = ServiceInterfaceDef.getJsonText(obj,
				"introduction");
		this.contactComment = ServiceInterfaceDef.getJsonText(obj,
				"contactComment");
		this.email = ServiceInterfaceDef.getJsonText(obj, "email");
		this.qq = ServiceInterfaceDef.getJsonText(obj, "qq");
		this.weixin = ServiceInterfaceDef.getJsonText(obj, "weixin");
		this.weibo = ServiceInterfaceDef.getJsonText(obj, "weibo");
		// Reads watchStatus with "0" as the extra argument to getJsonText, then parses it with
		// Integer.parseInt, which throws NumberFormatException on non-numeric text; nothing in
		// this method catches it.
		this.watchStatus = Integer.parseInt(ServiceInterfaceDef.getJsonText(
				obj, "watchStatus", "0"));
	}
}
