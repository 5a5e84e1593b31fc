package com.norritia.missport.mine;

import com.norritia.missport.bean.UserContact;

/**
 * 添加活动好友说明对象
 */
public class AddFriendBean extends UserContact {
	// 是否被选中
	public boolean selected = false;
}
