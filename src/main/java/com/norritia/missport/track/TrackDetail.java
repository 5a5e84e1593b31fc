/*
 * One GPS fix belonging to a track, linked to it through the track's localId. It holds position,
 * accuracy, bearing, speed, time and the track's rest total at the moment the fix was taken.
 * toJson writes every field under its own name. fromJson reads back only some of them, so a round
 * trip loses localId, course and both accuracies.
 */
package com.norritia.missport.track;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackDetail {
	private long localId;
	private int horizontalAccuracy;
	private double altitude;
	private double course;
	private double latitude;
	private double longitude;
	/**
	 * A copy of the track's rest total when this point was created, not rest belonging to the
	 * point itself.
	 */
	private long restSeconds;
	private int verticalAccuracy;
 
	/**
	 * Set by TrackManager as metres per second times 3600, which is metres per hour.
	 */
	private int speed;
	/**
	 * Seconds, taken from the fix time in milliseconds divided by 1000.
	 */
	private long createTime; 
	
	public double getAltitude() {
		return altitude;
	}
	public double getCourse() {
		return course;
	}	 
	public int getHorizontalAccuracy() {
		return horizontalAccuracy;
	} 
	public double getLatitude() {
		return latitude;
	}
	public long getLocalId() {
		return localId;
	}
	public double getLongitude() {
		return longitude;
	}
	public long getRestSeconds() {
		return restSeconds;
	}
	public int getSpeed() {
		return speed;
	}
	 
	public long getCreateTime() {
		return createTime;
	}
	public int getVerticalAccuracy() {
		return verticalAccuracy;
	}
	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
	 
	public void setCourse(double course) {
		this.course = course;
	}
	public void setHorizontalAccuracy(int horizontalAccuracy) {
		this.horizontalAccuracy = horizontalAccuracy;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLocalId(long localId) {
		this.localId = localId;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setRestSeconds(long restSeconds) {
		this.restSeconds = restSeconds;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	 
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setVerticalAccuracy(int verticalAccuracy) {
		this.verticalAccuracy = verticalAccuracy;
	}
	   
 	 
	/**
	 * The given object is filled and returned rather than copied, so a caller can reuse one object
	 * across points and have each call overwrite the same keys.
	 */
	public   JSONObject toJson(JSONObject obj) {
		if(obj == null){
			obj = new JSONObject();
		}
		try {
			obj.put("localId", getLocalId());
			obj.put("altitude", getAltitude());
			obj.put("course", getCourse());
			 
			obj.put("horizontalAccuracy", getHorizontalAccuracy());
			 
			obj.put("latitude", getLatitude());
			obj.put("longitude", getLongitude());
			obj.put("restSeconds", getRestSeconds());
			obj.put("speed", getSpeed());
			obj.put("createTime", getCreateTime());
			obj.put("verticalAccuracy", getVerticalAccuracy());
			   
			return obj;
		} catch (Exception e) {
			// JSON errors come out as an unchecked exception, so callers need no checked handling.
			throw new RuntimeException(e);
		}  
	}
 
	public void fromJson(JSONObject obj) {
		try { 
			setAltitude(obj.getDouble("altitude"));
			 
			setLatitude(obj.getDouble("latitude"));
			setLongitude(obj.getDouble("longitude"));
			// The key is optional; when it is absent, the previous restSeconds value stays.
			if(obj.has("restSeconds")){
				setRestSeconds(obj.get("restSeconds")!=null? obj.getLong("restSeconds"):0L);
			}
			setSpeed(obj.getInt("speed"));
			
			// Falls back to the "timestamp" key. If neither key is present, a JSONException is
			// printed, and the fields set before it keep their new values.
			if(obj.has("createTime")){
			setCreateTime(obj.getLong("createTime")); 
			}else{
			setCreateTime(obj.getLong("timestamp"));
			}
		} catch (JSONException e) {
			 
			e.printStackTrace();
		}   
	}
	
	
}
