/*
 * Holds the serialVersionUID values that several bean classes take from here. Changing one makes
 * objects of that class serialized under the old value unreadable.
 */
package com.norritia.missport.bean;

public class SerialIDDef {
	public final static long MEMBER_INFO = 10;
	public final static long CONTRACT_INFO = 20;
	public final static long PLACE_LOCATION = 40;
	public final static long SHARE_ITEM = 50;
	public final static long SHARE_COMMENT = 60;
	public final static long SHARE_PRAISE = 70;
	public final static long MUSIC_INFO = 80;
	public final static long ACTIVITY_INFO = 90;
	public final static long ACTIVITY_MEMBER_INFO = 91;
}
