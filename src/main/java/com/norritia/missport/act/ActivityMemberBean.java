/*
 * Serialisable contact record for an activity member, with a fixed version id and an invitation
 * state.
 */
package com.norritia.missport.act;

import com.norritia.missport.bean.SerialIDDef;
import com.norritia.missport.bean.UserContact;

import java.io.Serializable;

public class ActivityMemberBean extends UserContact implements Serializable{

	private static final long serialVersionUID = SerialIDDef.ACTIVITY_MEMBER_INFO;

	/**
	 * 0：邀请 1：接受
	 */
	public int accepted = 0;
	
}
