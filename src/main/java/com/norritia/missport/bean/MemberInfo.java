/*
 * Serializable base record of a member, extended by UserContact and UserInfo; gender is a string
 * that defaults to "0".
 */
package com.norritia.missport.bean;

import java.io.Serializable;

public class MemberInfo implements Serializable {

	private static final long serialVersionUID = SerialIDDef.MEMBER_INFO;

	public String id = "";
	public String mobile = "";
	public String nickname = "";
	public String gender = "0";
	public String introduction = "";
}
