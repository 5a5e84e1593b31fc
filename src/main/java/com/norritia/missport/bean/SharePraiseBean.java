/*
 * Serializable record of one praise: the sender's id and nickname and its creation time.
 */
package com.norritia.missport.bean;

import java.io.Serializable;

public class SharePraiseBean implements Serializable {

	private static final long serialVersionUID = SerialIDDef.SHARE_PRAISE;
	public String fromUserId = "";
	public String fromUserNickName = "";
	public long createTime = 0;
}
