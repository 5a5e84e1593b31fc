/*
 * Serializable record of one comment: sender, recipient, text, two timestamps and both display
 * names, each starting empty or zero.
 */
package com.norritia.missport.bean;

import java.io.Serializable;

public class ShareCommentBean implements Serializable {

	private static final long serialVersionUID = SerialIDDef.SHARE_COMMENT;
	public long contentTime = 0;
	public String fromUser = "";
	public String toUser = "";
	public String message = "";
	public long createTime = 0;
	public String nickName = "";
	public String toUserName = "";
}
