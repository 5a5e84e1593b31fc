package com.norritia.missport.map;

import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member of my current activity, drawn with his speed, distance and the age of his position.
 */
public class ActivityUserBean extends MarkerUserBean
{
	/**
	 * 速度，米/小时
	 */
	public double speed=0;
	/**
	 * 距离，米
	 */
	public double distance=0;
	/**
	 * 位置更新时间，毫秒
	 */
	public long updateTime=0;

	public ActivityUserBean()
	{
		super();
		type=1;
	}

	/**
	 * Returns false when the position is missing, so no marker is drawn for this member.
	 */
	public boolean loadFromJSon(JSONObject obj)
	{
		try
		{
			userId=ServiceInterfaceDef.getJsonText(obj, "id");
			nickname=ServiceInterfaceDef.getJsonText(obj, "nickname");
			latitude=obj.getDouble("latitude");
			longitude=obj.getDouble("longitude");
			speed=obj.optDouble("speed", 0);
			distance=obj.optDouble("distance", 0);
			updateTime=obj.optLong("updateTime", 0);
		}
		catch (JSONException e)
		{
			return false;
		}
		return true;
	}
}
