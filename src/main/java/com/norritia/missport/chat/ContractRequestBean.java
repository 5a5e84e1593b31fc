/*
 * Holds one pending contact request as parsed by ContractRequestActivity; every field starts
 * non-null, and interestIds can only be set through setInterestIds.
 */
package com.norritia.missport.chat;

/**
 * 好友请求数据结构
 *
 */
public class ContractRequestBean {
	public String userId = ""; //发起请求人的userId
	public String contactId = ""; //被请求人的userId
	private String interestIds = ""; //选择的共同爱好
	public String status = "0"; //状态
	public String comment = ""; //申请时给对方的留言内容
	
	public String nickName="";  //主动申请人的昵称
	public String applyTime="";  //申请时间
	
	public void setInterestIds(String interests){
		interestIds=interests;
	}
}
