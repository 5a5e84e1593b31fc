package com.norritia.missport.map;

/**
 * A user shown as a marker on the map. type: 1 activity member, 2 near user, 3 oy user. It keys
 * MapFragment's marker map by identity, so equals and hashCode stay those of Object.
 */
public class MarkerUserBean
{
	public String userId="";
	public String nickname="";
	public int type=0;
	public double latitude=0;
	public double longitude=0;
}
