/*
 * Holds the same extra user fields as NearUserBean on top of MarkerUserBean, each with a non-null
 * default value.
 */
package com.norritia.missport.map;

public class OyUserBean extends MarkerUserBean
{
	/**
	 * 活动编号
	 */
	public String activityId="0";
	/**
	 * 活动主题
	 */
	public String activityTitle="";
	/**
	 * 性别
	 */
	public String gender="0";
	/**
	 * 歌名
	 */
	public String songName="";
	
	public String introduction="";
	
	public int oy=0;
	
	public long lastContentCreateTIme=0;
}
