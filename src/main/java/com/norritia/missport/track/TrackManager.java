/*
 * Records a live activity from GPS fixes inside an Android service. startTrackRecord, or
 * checkUnfinished to resume the latest unfinished track, sets up the Track, opens a detail file
 * starting with "[", subscribes to GPS updates and starts a one-second timer. Each fix arrives in
 * onLocationChanged, has its coordinates converted by WGS2GCJ and becomes a TrackDetail. That
 * point is added to the track, buffered, appended to the file in batches as comma-separated JSON,
 * and reported through ServiceInterfaceDef at set intervals. The timer, on its own thread, reads
 * the flag set by each fix to build distance segments and count rest seconds. stopTrackRecord
 * writes "]" and then either finishes the track or deletes it together with its file.
 */
package com.norritia.missport.track;

import android.app.Service;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;

import com.norritia.missport.db.MissportDBDAO;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TrackManager implements LocationListener {

	private final LocationManager locationManager;
	private final Service serviceContext;

	/**
	 * Minimum seconds between location reports, indexed by interestId - 1; for example, interest 3
	 * waits 150 s.
	 */
	private static int[] TIME_INTERVAL = new int[] { 90, 90, 150 };
	
	/**
	 * Ticks without a fix before rest starts counting, per interest.
	 */
	private static int[] restStandart = new int[] { 20, 8, 120 };

	/**
	 * Points not yet written to the detail file; it is flushed at 70 entries, on saveTrackStatus
	 * and on stop.
	 */
	private final List<TrackDetail> trackDetailCache = new ArrayList<TrackDetail>();

	private Writer detailFileWriter;
	/**
	 * Characters written after the opening "["; once it is above 10, the next object gets a
	 * leading comma.
	 */
	private long writeCharLength;

	/**
	 * createTime, in seconds, of the last reported point; starting at 0 makes the first point
	 * always report.
	 */
	private long lastUploadedTime;

	private Timer sportTimer;
	
	private Location lastLocation;

	private TrackSegmentStatistic segmentStatistic;

	public TrackManager(Service context) {
		serviceContext = context;
		locationManager = (LocationManager) serviceContext
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void addNewTrackDetail(Location location) {
		if (location != null && currentTrack != null) {   
			// 特殊值检测
			isLocationChanged = true;
			// The flag is raised before this check, so a fix rejected for a negative speed still
			// resets the rest counter on the next tick.
			if (location.getSpeed() < 0) {
				return;
			}
			
			lastLocation = location;
		 
			TrackDetail trackDetail = new TrackDetail();
			trackDetail.setLocalId(currentTrack.getLocalId());
			trackDetail.setAltitude(location.getAltitude());
			trackDetail.setLatitude(location.getLatitude());
			trackDetail.setLongitude(location.getLongitude());
			trackDetail.setHorizontalAccuracy(Math.round(location.getAccuracy()));
			trackDetail.setCourse(location.getBearing());
			trackDetail.setCreateTime(location.getTime() / 1000);
			// Metres per second times 3600 gives metres per hour; for example, 2.5 m/s is stored
			// as 9000.
			trackDetail.setSpeed(Math
					.round(location.getSpeed() * 3600));
			// Copies the rest total as it stands now into the point.
			trackDetail.setRestSeconds(currentTrack.getRestSeconds());

			currentTrack.addTrackDetail(trackDetail);

			trackDetailCache.add(trackDetail);

			int size = trackDetailCache.size();

			// Every 70 points, the track row is updated and the buffer is appended to the file,
			// which keeps memory bounded and limits what a crash can lose.
			if (size >= 70) {

				TrackUtils.updateTrack(serviceContext, currentTrack);
				saveTrackDetails(trackDetailCache);
				trackDetailCache.clear();

			}

			int interval =  TIME_INTERVAL[currentTrack.getInterestId() - 1];

			// With interest 2 (90 s) and the last report at 1000, a point at 1089 is skipped and
			// one at 1090 is reported.
			if (trackDetail.getCreateTime() - lastUploadedTime >= interval) {

				lastUploadedTime = trackDetail.getCreateTime();

				ServiceInterfaceDef.updateUserLocationWhenSport(
						serviceContext, currentTrack, trackDetail);
			}
		}

	}

	public void checkUnfinished() {

		if (currentTrack == null) {
			MissportDBDAO dao = MissportDBDAO.getDAO(serviceContext);

			Track track = dao.getLatestLocalTrack();

			// A status of 0 or less marks the stored track as unfinished, so recording picks it up
			// again.
			if (track != null && track.getStatus() <= 0) {
				startLocationService();
				currentTrack = track;
				try {
					String trackDetailFileName = TrackUtils
							.getTrackDetailFileName(currentTrack);

					File file = new File(trackDetailFileName);
					// No detail file exists yet, so a new one is started with the array header,
					// just as a fresh recording would.
					if (!file.exists()) {
						file.createNewFile();

						detailFileWriter = new BufferedWriter(new FileWriter(
								file, true));

						detailFileWriter.write("[\n");
						detailFileWriter.flush();

						writeCharLength = 0;
					} else { 

						// The points already saved are loaded back into the track, and new ones
						// are appended after them.
						List<TrackDetail> details = TrackUtils
								.parseDetailFile(trackDetailFileName);

						currentTrack.setDetails(details);

						detailFileWriter = new BufferedWriter(new FileWriter(
								file, true));
						// File length in bytes, including the header; it is above 10 once any
						// point exists, so the next write is comma-prefixed.
						writeCharLength = file.length();
					}
				} catch (IOException e) {
					// Without its detail file the track cannot go on: it is not resumed.
					locationManager.removeUpdates(this);
					currentTrack = null;
					return;
				}
				
				isLocationChanged = false;
				lastUploadedTime = 0;

				this.segmentStatistic = new TrackSegmentStatistic();
				
				// Starting from the stored distance keeps the first segment from counting
				// everything travelled before the resume.
				this.lastTotalDistance  = currentTrack.getDistance();
				
				sportTimer = new Timer();
				sportTimer.scheduleAtFixedRate(new TrackTimerTask(), 1000, 1000);
			}
		}
	}

	/**
	 * Written on the main looper thread by fixes, and read and cleared by the Timer thread.
	 */
	private volatile boolean isLocationChanged = false;
	private double lastTotalDistance;
	/**
	 * Runs once per second. It adds each second to the current segment, moves new track distance
	 * into the segment when a fix arrived, and otherwise counts idle ticks toward rest.
	 */
	private final class TrackTimerTask extends TimerTask {
		@Override
		public void run() {
			// Read once: stopTrackRecord may clear currentTrack on another thread during the tick.
			final Track track = currentTrack;
			if (track != null) {
				locationServiceCheckTime ++;
				if(locationServiceCheckTime >= ( 240 )){
					locationServiceCheckTime = 0;
				}
				
				segmentStatistic.setTotalTimeUsed(segmentStatistic.getTotalTimeUsed() + 1);

				if(isLocationChanged){
					isLocationChanged = false;					
						// Adds only the distance gained since the previous tick that had a fix.
						segmentStatistic.setDistance(segmentStatistic.getDistance() + track.getDistance() - lastTotalDistance );
						lastTotalDistance = track.getDistance();						
						
						restTimeCounter = 0;
						
						if(segmentStatistic.getDistance() >= 1000){
							track.addSegmentStatistic(segmentStatistic);
							segmentStatistic.reset();
						}
				}else{
					restTimeCounter ++;
				}

				// With interest 1 (limit 20), the first 19 idle ticks add nothing, and from the
				// 20th onward each tick adds one rest second until a fix resets the counter.
				if (restTimeCounter >= restStandart[track.getInterestId() - 1]) { 
					track.addRestSeconds( 1);
					
					segmentStatistic.setRestTime(segmentStatistic.getRestTime() + 1);
				}
			}
		}
	}

	

	/**
	 * Consecutive timer ticks without a fix.
	 */
	private long restTimeCounter;
	private long locationServiceCheckTime;

	private Track currentTrack;

	 

	public Track getCurrentTrack() {
		return currentTrack;
	}
 

	public Location getLastLocation(){
		return lastLocation;
	}
	
	public Track getTrackWithDetailsByLocalId(long localId) {

		MissportDBDAO dao = MissportDBDAO.getDAO(serviceContext);
		Track track = dao.getLocalTrack(localId);

		List<TrackDetail> details = TrackUtils.parseDetailFile(TrackUtils
				.getTrackDetailFileName(track));

		track.setDetails(details);
	 
		return track;
	}

	/**
	 * stopTrackRecord keeps a track only when this returns true and otherwise deletes it.
	 */
	public boolean isCurrentTrackAvailable() {
		/**
		 * 
		 * 距离不少于100米
		 * */
		return currentTrack !=null && currentTrack.getDistance() >= 100d;  
	}
	
	private boolean isGPSAvaible;

	public boolean isGPSAvaible() {
		return isGPSAvaible;
	}
	public boolean isGPSOpened() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	    @Override
	public void onLocationChanged(final Location location) { 
			
	    	double latitude = location.getLatitude();
			double longitude = location.getLongitude();
		
	    	// The Location is changed in place: the first element of the result becomes the
	    	// latitude and the second the longitude before the point is recorded.
	    	final double[] wgsPoint = WGS2GCJ.transform(latitude , longitude);
	    	
	    	location.setLatitude(wgsPoint[0]);
	    	location.setLongitude(wgsPoint[1]);
	    	
			addNewTrackDetail(location);
		
	}
	    
	    
	    @Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Any other status value leaves the flag as it was.
		switch(status)  
        {  
         
            case LocationProvider.OUT_OF_SERVICE:  
                isGPSAvaible = false;  
                break;  
            case LocationProvider.TEMPORARILY_UNAVAILABLE: 
            	isGPSAvaible = false;  
                break;  
            case LocationProvider.AVAILABLE:  
            	isGPSAvaible = true;  
                break;  
        }  
		
	}
	     
	private void saveTrackDetails(List<TrackDetail> trackDetails) {
		if (trackDetails.isEmpty()) {
			return;
		}
		 
		StringBuilder sb = new StringBuilder();
 
		// One object is reused for every point; each toJson call overwrites the same keys before
		// the object is turned into text.
		JSONObject obj = new JSONObject();

		String json;
		for (TrackDetail detail : trackDetails) {

			obj = detail.toJson(obj);
			json = obj.toString();

			// The first object written after the header (length 0) gets no comma; once about 150
			// characters have been written, each later object is prefixed with one.
			if (writeCharLength > 10) {
				sb.append(",");
			}

			sb.append(json).append("\n");

			writeCharLength += json.length();
		}

		try {
			detailFileWriter.write(sb.toString());
			detailFileWriter.flush();
		} catch (IOException e) {

		}
	}

	/**
	 * Saves the track row and any buffered points. With isSafe set, it also closes the file
	 * writer, so further writes need a new writer.
	 */
	public void saveTrackStatus(boolean isSafe) {
		if (currentTrack != null) {
			TrackUtils.updateTrack(serviceContext, currentTrack);

			saveTrackDetails(trackDetailCache);
			trackDetailCache.clear();

			if (isSafe) {
				try {
					detailFileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void startLocationService() {
		
		// GPS fixes at least 2 s and 10 m apart, delivered on the main looper, so
		// onLocationChanged runs on the main thread.
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 2 * 1000, 10, this, Looper.getMainLooper());
	}

	public void startTrackRecord(long userId, int interestId) {
		if (currentTrack == null) {
			startLocationService();

			currentTrack = new Track();
			currentTrack.setActivityId(0);
			currentTrack.setUserId(userId);
			currentTrack.setInterestId(interestId);

			TrackUtils.insertTrack(serviceContext, currentTrack);

			try {
				String fileName = TrackUtils.getTrackDetailFileName(
						currentTrack);
				File file = new File(fileName);

				file.createNewFile();
				// Opened without append, so any existing file with this name is overwritten.
				detailFileWriter = new BufferedWriter(new FileWriter(file));

				detailFileWriter.write("[\n");
				detailFileWriter.flush();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}

			writeCharLength = 0;

			lastUploadedTime = 0;
			lastTotalDistance = 0;
			restTimeCounter = 0;
			
			segmentStatistic = new TrackSegmentStatistic();
			
			sportTimer = new Timer();
			// The first tick comes after 3 s here, compared with 1 s when resuming in
			// checkUnfinished.
			sportTimer.scheduleAtFixedRate(new TrackTimerTask(), 3 * 1000L,
					1 * 1000L);
		}
	}

	public long stopTrackRecord() {
		long trackId = -1;
		if (currentTrack != null) {

			boolean isSafe = this.isCurrentTrackAvailable();

			this.lastLocation = null;
			
			Track track = currentTrack;

			// Clearing currentTrack first stops addNewTrackDetail and new timer ticks from
			// touching the track while it is being closed.
			currentTrack = null;
			sportTimer.cancel();
			sportTimer = null;
			locationManager.removeUpdates(this); 

			try {
				saveTrackDetails(trackDetailCache);
				trackDetailCache.clear();
				// Closes the JSON array after the last buffered points have been written.
				detailFileWriter.write("]");
				detailFileWriter.flush();
				detailFileWriter.close();
				detailFileWriter = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A kept track gets its end time, is finished in the database and returns its localId;
			// otherwise the row and the detail file are deleted and -1 is returned.
			if (isSafe) {
				
				track.setEndTime(System.currentTimeMillis());

				TrackUtils.updateTrack(serviceContext, track);

				MissportDBDAO.getDAO(serviceContext).finishTrack(track);
				trackId = track.getLocalId();
			} else {
				
				TrackUtils.deleteTrack(serviceContext, track);
				File file = new File(TrackUtils.getTrackDetailFileName(track));
				file.delete();
			}
		}
		return trackId;
	}

	public boolean isInSport( ) { 
		return getCurrentTrack()!= null ;
	}
	
	public String[] getCurrentTrackDetailStatus(){
		return currentTrack == null ? null: TrackStatisticHelper.getDetailStatus(currentTrack);
	}
	public String[] getSummaryStatus(){
		Track track = getCurrentTrack();
		return track == null ? null: TrackStatisticHelper.getSummaryStatus(track);
	}
	
}
