/*
 * Stores, reads and uploads recorded tracks. Database calls go through MissportDBDAO, and a
 * track's points live in a JSON-array detail file under MissGlobal.getTrackPath(). parseDetailFile
 * reads that file back into TrackDetail objects, even when the array's closing bracket is missing.
 * Uploading first zips the detail file and sends it with OSSCaller; on success,
 * TrackFileUploadedHandler posts the track's main info through ServiceInterfaceDef and stores the
 * returned server id in the local row. The caller's IServiceReturnProcess receives null when every
 * step succeeds and a message string on each failure path.
 */
package com.norritia.missport.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norritia.missport.MissportAppliation;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.db.MissportDBDAO;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackUtils {

	/**
	 * Shared no-op callback for uploads whose outcome nobody waits for, as in
	 * uploadTracksBackground.
	 */
	public static final EmptyServiceReturnProcess emptyServiceProcess = new EmptyServiceReturnProcess();

	public static int[] restStandart = { 20, 8, 120 };
	public static int[] TIME_INTERVAL = { 90, 90, 150 };
	public static final class EmptyServiceReturnProcess implements IServiceReturnProcess {
		@Override
		public void process(Object result) {
		}
	}

	public static void deleteTrack(Context context, Track track) {
		MissportDBDAO.getDAO(context).deleteTrack(track);
	}

	public static Track getTrackById(Context context, long localId) {
		return MissportDBDAO.getDAO(context).getLocalTrackByTrackId(localId);
	}

	/**
	 * Local path of the detail file: userId 7 and localId 42 give the track path followed by
	 * track-7-42.png. uploadTrack zips this file.
	 */
	public static String getTrackDetailFileName(Track track) {
		String fileNamePrefix = MissGlobal.getTrackPath();
		return String.format(Locale.CHINA, "%strack-%d-%d.png", fileNamePrefix, track.getUserId(),
				track.getLocalId());
	}

	/**
	 * Built from the same two ids, so userId 7 and localId 42 give track-7-42.zip.
	 */
	public static String getTrackDetailFileRemoteKey(Track track) {
		return String.format(Locale.CHINA, "track-%d-%d.zip", track.getUserId(), track.getLocalId());
	}

	public static void insertTrack(Context context, Track track) {
		MissportDBDAO.getDAO(context).insertTrack(track);
	}

	private static StringBuilder loadStringFromFile(String fileName) throws FileNotFoundException, IOException {

		File file = new File(fileName);
		Reader reader;
		StringBuilder result;
		// A missing file yields null rather than an exception; parseDetailFile then hits that null
		// and returns null through its catch.
		if (!file.exists()) {
			result = null;
		} else {
			reader = new FileReader(file);
			result = loadStringFromReader(reader);
		}

		return result;
	}

	private static StringBuilder loadStringFromReader(Reader reader) throws IOException {

		StringBuilder sb = new StringBuilder();
		try {
			char[] cs = new char[1024];
			int length = reader.read(cs);
			// read returns -1 at end of stream, which ends the loop; the finally block closes the
			// reader even when read throws.
			while (length > 0) {
				sb.append(cs, 0, length);
				length = reader.read(cs);
			}
		} finally {
			reader.close();
		}
		return sb;
	}

	public static List<TrackDetail> parseDetailFile(String detailFileName) {

		// Stays null when the file is missing, empty (charAt(-1) throws) or unreadable, so callers
		// must check for null.
		List<TrackDetail> trackDetails = null;
		try {
			StringBuilder sb = loadStringFromFile(detailFileName);
			// an unfinished detail file lacks the closing bracket of the JSON array
			if (sb.charAt(sb.length() - 1) != ']') {
				sb.append("]");
			}

			trackDetails = parseTrackDetailsFromString(sb.toString());
		} catch (Exception e) {
		}

		return trackDetails;
	}

	public static List<TrackDetail> parseTrackDetailsFromString(String str) {

		List<TrackDetail> trackDetails = new ArrayList<TrackDetail>();
		try {
			// Objects are parsed in order; if one fails, the exception is printed and the entries
			// parsed so far are returned, so the list is never null but may be partial.
			JSONArray jsonArray = new JSONArray(str.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				TrackDetail td = new TrackDetail();
				td.fromJson(object);
				trackDetails.add(td);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return trackDetails;
	}

	public static void updateTrack(Context context, Track track) {
		MissportDBDAO.getDAO(context).updateTrack(track);
	}

	public static void uploadTrack(Context context, Track track, IServiceReturnProcess success) {

		String fileName = getTrackDetailFileName(track);
		File detailFile = new File(fileName);
		// Without a detail file nothing is uploaded, and the callback gets a message string at
		// once on the calling thread.
		if (!detailFile.exists()) {
			success.process("无效的轨迹");
		} else {
			// zipOne returns the zip's path, and that file's name becomes the remote object name.
			String zipFileName = MissGlobal.zipOne(fileName);
			File zipFile = new File(zipFileName);
			// The handler is created here, so it takes the Looper of the thread calling
			// uploadTrack, and that thread must have one.
			OSSCaller.uploadOSSData(context, zipFileName, zipFile.getName(), new TrackFileUploadedHandler(context,
					success, track));
		}
	}

	public static void uploadTracksBackground(Context context) {
		List<Track> tracks = MissportDBDAO.getDAO(context).getUnsavedLocalTrackList(
				MissGlobal.getLoginUserID(context));
		// Each upload is started without waiting for the previous one to finish, and every result
		// is dropped by emptyServiceProcess.
		for (Track track : tracks) {
			uploadTrack(context, track, emptyServiceProcess);
		}
	}

	@SuppressLint("HandlerLeak")
	static final class TrackFileUploadedHandler extends Handler {

		final IServiceReturnProcess success;
		final Track track;
		final Context context;

		private TrackFileUploadedHandler(Context context, IServiceReturnProcess success, Track track) {
			super();
			this.success = success;
			this.track = track;
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {

			// arg1 equal to 1 signals a successful file upload; any other value reports failure
			// and skips the main-info upload.
			if (msg.arg1 != 1) {
				success.process("上传轨迹失败，请稍候重试");
			} else {

				uploadTrackMainInfo();
			}
		}

		private void uploadTrackMainInfo() {

			ServiceInterfaceDef.uploadTrack(track, MissportAppliation.getInstance(), new IServiceReturnProcess() {
				@Override
				public void process(Object result) {

					String jsonStr = (String) result;
					try {

						// The server answer must be a JSON object with a numeric value field. That
						// id is saved through updateTrack before success is reported with null; a
						// missing or malformed field reports a failure message instead.
						JSONObject jsonObject = new JSONObject(jsonStr);
						long trackId = jsonObject.getLong("value");
						track.setTrackId(trackId);
						TrackUtils.updateTrack(context, track);
						success.process(null);
					} catch (JSONException e) {
						e.printStackTrace();
						success.process("上传轨迹失败");
					}
				}
			});
		}
	}
}
