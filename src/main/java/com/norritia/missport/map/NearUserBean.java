/*
 * Holds a nearby user's extra fields on top of MarkerUserBean, with non-null defaults: song,
 * activity, gender, last post time, title, count and introduction.
 */
package com.norritia.missport.map;

public class NearUserBean extends MarkerUserBean
{
	public NearUserBean()
	{
		super();
	}
	/**
	 * 歌名
	 */
	public String songName="";
	/**
	 * 活动编号
	 */
	public String activityId="0";
	/**
	 * 最后一条微博发送时间
	 */
	public long lastContentCreateTIme=0;
	/**
	 * 性别
	 */
	public String gender="0";
	
	/**
	 * 活动主题
	 */
	public String activityTitle="";
	
	public int oy=0;//我哦的潜在朋友数量
	
	public String introduction="";
}
