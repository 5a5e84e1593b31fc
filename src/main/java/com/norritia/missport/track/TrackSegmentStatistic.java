/*
 * Tracks the distance, total seconds and rest seconds of one segment of a track and derives
 * per-hour speeds from them, with a zero time giving 0 instead of dividing.
 */
package com.norritia.missport.track;

public class TrackSegmentStatistic {
	private double distance;
	private long   restTime;
	private long  totalTimeUsed;

 
	public double getDistance() {
		return distance;
	}

	 
	public long getRestTime() {
		return restTime;
	}

	/**
	 * Distance per hour over all time; for example, 1000 over 300 s gives 12000.
	 */
	public double getAllSpeed() {
		return totalTimeUsed == 0 ? 0:
			(distance  * 3600) / totalTimeUsed ;
	}

	public double getAvailableSpeed() {
		// Leaves out rest: 1000 over 300 s with 60 of rest is 1000 × 3600 / 240 = 15000.
		long time = totalTimeUsed - restTime;
		return time == 0 ? 0: (distance * 3600) / time ;
	}

	public long getTotalTimeUsed() {
		return totalTimeUsed;
	}
	
	public void setDistance(double distance) {
		this.distance = distance;
	}


	public void setRestTime(long restTime) {
		this.restTime = restTime;
	}


	public void setTotalTimeUsed(long totalTimeUsed) {
		this.totalTimeUsed = totalTimeUsed;
	}


	public void reset(){
		
	}
}
