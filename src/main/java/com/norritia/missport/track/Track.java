/*
 * Holds one recorded activity: its identifiers, start and end times, accumulated rest, running
 * totals for altitude, distance, calories and speed, its GPS points and its per-segment
 * statistics. Points enter through addTrackDetail. It passes each point to TrackStatisticHelper
 * before appending it, then updates the maximum and current speed. Total and active time are
 * worked out on demand from the start and end timestamps, and an end time of 0 counts as still
 * running. loadFromJson fills only the summary fields from a JSON record, leaving the points and
 * segments as they are.
 */
package com.norritia.missport.track;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Track {
	private long localId;
	private long activityId;
	private long userId;
	private long trackId;
	/**
	 * Milliseconds, unlike localId, which is in seconds.
	 */
	private long startTime;
	private long endTime;
	/**
	 * Added to once per timer tick by addRestSeconds, and subtracted in getAvailableSeconds.
	 */
	private long restSeconds;
	
	private double altitudeUp;
	private double altitudeDown;
	private double distance;
	private int cal;
	private int speed; 
	private int maxSpeed;
	private int currentSpeed;
	
	/**
	 * TrackManager uses interestId - 1 as an index into three-entry tables, so it must lie between
	 * 1 and 3.
	 */
	private int interestId = 1;
	/**
	 * TrackManager.checkUnfinished resumes a stored track only when its status is 0 or less.
	 */
	private int status = 0;
 
	
	public void addTrackDetail(TrackDetail detail){
		 
		// The helper runs before the point is appended, so at that moment getDetails() still ends
		// with the previous point.
		TrackStatisticHelper.statistic(this, detail);
		
		getDetails().add(detail);
		// Running maximum over all added points; currentSpeed holds only the latest one.
		maxSpeed = Math.max(detail.getSpeed(), maxSpeed); 
		currentSpeed =  detail.getSpeed();
		
	}
	/**
	 * Filled by TrackManager's timer each time a segment's distance reaches 1000.
	 */
	private List<TrackSegmentStatistic> segments = new ArrayList<TrackSegmentStatistic>(); 
 
	  

	public Track() {
		
		// A start of 1,234,567 ms gives localId 1234; loadFromJson derives it the same way from
		// startTime.
		this.localId = System.currentTimeMillis()/1000;
		this.startTime = System.currentTimeMillis();
		
	}


	public int getCurrentSpeed() {
		return currentSpeed;
	}


	public void setCurrentSpeed(int currentSpeed) {
		this.currentSpeed = currentSpeed;
	}


	public long getActivityId() {
		return activityId;
	}

	
	public double getAltitudeDown() {
		return altitudeDown;
	}

	public double getAltitudeUp() {
		return altitudeUp;
	}
  
	public int getCal() {
		return cal;
	}

	public List<TrackDetail> getDetails() {
		return details;
	}

	public double getDistance() {
		return distance;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getInterestId() {
		return interestId;
	}

	public long getLocalId() {
		return localId;
	}

 
	public int getMaxSpeed() {
		return maxSpeed;
	}

 
	public long getRestSeconds() {
		return restSeconds;
	}

 
	public int getSpeed() {
		return speed;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getStatus() {
		return status;
	}
 
	public long getTrackId() {
		return trackId;
	}
	public long getUserId() {
		return userId;
	}
 
	
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public void setAltitudeDown(double altitudeDown) {
		this.altitudeDown = altitudeDown;
	}

	public void setAltitudeUp(double altitudeUp) {
		this.altitudeUp = altitudeUp;
	}
	
	public void setCal(int cal) {
		this.cal = cal;
	}
 
 
	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setInterestId(int interestId) {
		this.interestId = interestId;
	}

 	public void setLocalId(long localId) {
		this.localId = localId;
	}

 
	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
 
 
	public void setRestSeconds(long restSeconds) {
		this.restSeconds = restSeconds;
	}


	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTrackId(long trackId) {
		this.trackId = trackId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setDetails(List<TrackDetail> details){
		// details is final, so the list is refilled in place and lists already returned by
		// getDetails stay current. A null or empty argument leaves it empty; the list itself
		// leaves it as it is.
		if (details == getDetails()) {
			return;
		}
		getDetails().clear();
		if(details != null &&  !details.isEmpty()){
			getDetails().addAll(details);
		}
	}
	public long getTotalSeconds( ) { 
		// An endTime of 0 means the track is still running, so now is used instead; for example, a
		// start of 10,000 ms and an end of 75,500 ms give 65 s, since integer division drops the
		// remainder.
		long etime = endTime>0?endTime:System.currentTimeMillis();
		return (etime - startTime)/1000;
	}
	
	public long getAvailableSeconds( ) { 
		long etime = endTime>0?endTime:System.currentTimeMillis();
		// Same elapsed time minus accumulated rest: 65 s with 20 rest seconds gives 45.
		return (etime - startTime)/1000 - restSeconds;
	}
	

	
	public void setSegments(List<TrackSegmentStatistic> segments) {
		// The given list is kept as is rather than copied, so later addSegmentStatistic calls
		// append to it.
		this.segments = segments;
	}
	public void addSegmentStatistic(TrackSegmentStatistic segmentStatistic) {
		segments.add(segmentStatistic);
	}
	public void addRestSeconds(int sec) {
		
		synchronized (this) {
			// Rest counts only once at least one point exists, so ticks before the first fix add
			// nothing.
			if (!details.isEmpty()) {
				this.restSeconds += sec;
			} 
		}
	}
	
	private final List<TrackDetail> details = new ArrayList<TrackDetail>();
 
	public void loadFromJson(JSONObject json, int status) {
		// A missing or mistyped key stops the loading at that point. Setters that already ran keep
		// their new values, while later fields and status stay unchanged, and the error is only
		// printed.
		try {
		 
			setTrackId(json.getLong("id"));
		 
			setActivityId(json.getLong("activityId"));
			long startTime =  json.getLong("startTime");
			setStartTime(startTime);
			// Rebuilds localId the same way the constructor does, so that localId matches the
			// startTime just loaded.
			setLocalId(startTime/1000);
			
			setEndTime(json.getLong("finishTime"));
			setUserId(json.getInt("userId"));
			setDistance(json.getDouble("distance"));
			setSpeed(json.getInt("avgSpeed"));
			setCal(json.getInt("kal"));
		  
			setInterestId(json.getInt("interestId"));
			
			setAltitudeUp(json.getDouble("altitudeUp"));
			setAltitudeDown(json.getDouble("altitudeDown"));
			
			setStatus(status);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	 
		
}
