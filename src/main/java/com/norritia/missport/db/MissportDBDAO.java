/*
 * Gives one shared point of access to the app's SQLite database for music lists and run tracks.
 * getDAO hands out a single instance built on the first Context it receives, and each method opens
 * the database through the helper. Every write method except insertTrack runs in a transaction,
 * and every write method closes the database in finally. Methods that return a Cursor leave it
 * open for the caller, while methods that build lists or Track objects close their own cursor.
 * Track rows are keyed by localId, and getUnsavedLocalTrackList treats a trackId of zero or below
 * as not yet saved.
 */
package com.norritia.missport.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norritia.missport.music.MusicInfoBean;
import com.norritia.missport.track.Track;

import java.util.ArrayList;
import java.util.List;

public class MissportDBDAO {
    /**
     * Holds the one shared instance. It is set once under getDAO's lock and never cleared.
     */
    private static MissportDBDAO dao = null;
    private final MissportDBHelper helper;

    private MissportDBDAO(Context context) {
        this.helper = new MissportDBHelper(context);
    }

    /**
     * synchronized keeps two threads from building separate instances. The Context passed on any
     * later call is ignored.
     */
    public static synchronized MissportDBDAO getDAO(Context context) {
        if (null == dao) {
            dao = new MissportDBDAO(context);
        }
        return dao;
    }

    /**
     * 改变当前播放列表
     */
    public void changeMusicDefaultList(String listName, boolean isDefault) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("defaultList", 0);

            // Clearing every other list first keeps at most one list marked as default. For lists
            // A, B and C with B as default, a call with A and true leaves A=1, B=0 and C=0, and a
            // call with A and false leaves no default list at all.
            db.update("musicList", cv, "listName != ?", new String[] { listName });

            ContentValues cv_default = new ContentValues();
            cv_default.put("defaultList", isDefault ? 1 : 0);

            db.update("musicList", cv_default, "listName = ?", new String[] { listName });

            // Both updates commit together. An exception skips this call, and endTransaction then
            // rolls both updates back.
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 删除播放列表
     */
    public void deleteMusicList(String listName) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The song rows go before the list row inside one transaction, so a failure keeps both
            // or neither.
            db.delete("musicListDetail", "listName = ?", new String[] { listName });
            db.delete("musicList", "listName = ?", new String[] { listName });

            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 添加列表数据
     */
    public void addMusicList(String listName, ArrayList<MusicInfoBean> musics) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The null first value lets SQLite assign _id. The list starts as not default, and
            // changeMusicDefaultList must be called to make it current. Nothing checks that
            // listName is unused, so a repeated name adds a second list row, and every query by
            // that name then finds its songs together with those of the first list.
            db.execSQL("INSERT INTO musicList VALUES(null, ?, ?)",
                    new Object[] { listName, "0" });

            for (MusicInfoBean musicInfoBean : musics) {
                // The values follow the column order of musicListDetail: listName, musicId,
                // musicTitle, musicTimeLen, musicSinger, musicAddress. Reordering them here would
                // store fields in the wrong columns.
                db.execSQL("INSERT INTO musicListDetail VALUES(null, ?, ?, ?, ?, ?, ?)",
                        new Object[] { listName,
                                musicInfoBean.id, musicInfoBean.title,
                                musicInfoBean.time, musicInfoBean.singer, musicInfoBean.address });
            }

            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 查询所有播放列表
     */
    public Cursor queryMusicList() {
        SQLiteDatabase db = this.helper.getReadableDatabase();
       // The database is left open here, and the caller must close the returned cursor.
       return  db.rawQuery("SELECT * FROM musicList", null);
    }
    
    /**
     * 查询列表名
    */
    public Cursor queryMusicList(String listName) {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        return db.rawQuery("SELECT * FROM musicList where listName = ?", new String[] {listName});
    }
    
    /**
     * 查询播放列表详情
     */
    public Cursor queryMusicListDetail(String listName) {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        return db.rawQuery("SELECT * FROM musicListDetail where listName = ?", new String[] { listName });
    }

    /**
     * 查询当前播放列表
     */
    public Cursor queryCurrentMusicList() {
        SQLiteDatabase db = this.helper.getReadableDatabase();
         // When lists are changed only through changeMusicDefaultList, at most one list has
         // defaultList 1, so this cursor holds zero or one row.
         return db.rawQuery("SELECT * FROM musicList where defaultList = ?", new String[] { "1" });
    }

    /**
     * 取当前播放列表详情
     */
    public ArrayList<MusicInfoBean> getCurrentPlayMusicList() {
        ArrayList<MusicInfoBean> musicList = new ArrayList<MusicInfoBean>();
        SQLiteDatabase db = this.helper.getReadableDatabase();
        // The join pulls in the songs of the default list. The musicId not-null filter drops the
        // all-null row that a left join yields for a list with no songs, so such a list gives an
        // empty result, and so does having no default list.
        Cursor cursor = db.rawQuery(
                "" +
"SELECT b.* "
                        + "FROM musicList as a "
                        + "left join "
                        + "musicListDetail as b "
                        + "on a.listName = b.listName "
                        + " where not b.musicId is null and a.defaultList = ?", new String[] { "1" });

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MusicInfoBean info = new MusicInfoBean();
                info.id = cursor.getString(cursor.getColumnIndex("musicId"));
                info.title = cursor.getString(cursor.getColumnIndex("musicTitle"));
                info.time = cursor.getInt(cursor.getColumnIndex("musicTimeLen"));
                info.address = cursor.getString(cursor.getColumnIndex("musicAddress"));
                info.singer = cursor.getString(cursor.getColumnIndex("musicSinger"));

                musicList.add(info);
            }
        }
        cursor.close();

        return musicList;
    }

    public List<Track> getLocalTrackList(long userId) {
        List<Track> result = new ArrayList<Track>();

        SQLiteDatabase db = this.helper.getReadableDatabase();
        // Only tracks whose status is above zero are listed, which finishTrack sets. The newest
        // start time comes first.
        Cursor cursor = db.rawQuery(
                "SELECT * FROM track where userId = ? and status>0 order by startTime desc", new String[] { String.valueOf(userId) });

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
               Track track = mapTrackAndResultSet(cursor);

                result.add(track);
            }
        }
        cursor.close();

        return result;
    }
    
    /**
     * 插入跑步轨迹
    */
    public void insertTrack(Track track) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        
        try {
            // The caller supplies localId, so it must not match a row that already exists. A
            // clash, like any other error, is only printed, and the track is not stored.
            db.execSQL(
                    "INSERT INTO track (localId,trackId,userId,interestId,startTime,endTime,activityId,distance,speed,cal,altitudeUp,altitudeDown,status,restSeconds) "
                            + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[] { track.getLocalId(), track.getTrackId(), track.getUserId(),
                            track.getInterestId(), track.getStartTime(), track.getEndTime(),
                            track.getActivityId(), track.getDistance(), track.getSpeed(),
                            track.getCal(), track.getAltitudeUp(), track.getAltitudeDown(),
                            track.getStatus(), track.getRestSeconds() });
        }
        catch (Exception e) {
             e.printStackTrace();
        }
        finally {
            db.close();
        }
    }
    
    /**
     * 更新跑步数据
    */
    public void updateTrack(Track track) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The running figures and the server's trackId change here. startTime, endTime and
            // status are left as stored. An unknown localId updates nothing, and no error is raised.
            ContentValues cv = new ContentValues();
            cv.put("trackId", track.getTrackId());
            cv.put("distance", track.getDistance());
            cv.put("speed", track.getSpeed());
            cv.put("cal", track.getCal());
            cv.put("altitudeUp", track.getAltitudeUp());
            cv.put("altitudeDown", track.getAltitudeDown());
            cv.put("restSeconds", track.getRestSeconds());

            db.update("track", cv, "localId=?", new String[] { String.valueOf(track.getLocalId()) });
            db.setTransactionSuccessful();   
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 完成跑步
    */
    public void finishTrack(Track track) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("endTime", track.getEndTime());
            // Status 1 marks the run as finished, which makes it visible to getLocalTrackList and
            // getUnsavedLocalTrackList.
            cv.put("status", 1);
            db.update("track", cv, "localId=?", new String[] { String.valueOf(track.getLocalId()) });
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            db.close();
        }
    }
    
    public Track getLocalTrack(long localId) {
        List<Track> result = new ArrayList<Track>();
        SQLiteDatabase db = this.helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT * FROM track where localId = ?", new String[] { String.valueOf(localId) });

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Track track = mapTrackAndResultSet(cursor);
                result.add(track);
            }
        }
        cursor.close();
        
        // localId is the primary key, so there is at most one row, and null means no such track
        // exists.
        return result.isEmpty() ? null : result.get(0);
    }
    
    /**
     * Columns are looked up by name, so the cursor must carry every track column, as the SELECT *
     * queries in this class do.
     */
    private Track mapTrackAndResultSet(Cursor cursor) {
        Track track = new Track();
        track.setActivityId(cursor.getLong(cursor.getColumnIndex("activityId")));
        track.setAltitudeDown(cursor.getDouble(cursor.getColumnIndex("altitudeDown")));
        track.setAltitudeUp(cursor.getDouble(cursor.getColumnIndex("altitudeUp")));
        track.setCal(cursor.getInt(cursor.getColumnIndex("cal")));
        track.setDistance(cursor.getDouble(cursor.getColumnIndex("distance")));
        track.setEndTime(cursor.getLong(cursor.getColumnIndex("endTime")));
        track.setInterestId(cursor.getInt(cursor.getColumnIndex("interestId")));
        track.setLocalId(cursor.getLong(cursor.getColumnIndex("localId")));
        track.setRestSeconds(cursor.getLong(cursor.getColumnIndex("restSeconds")));
        track.setSpeed(cursor.getInt(cursor.getColumnIndex("speed")));
        track.setStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
        track.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        track.setTrackId(cursor.getLong(cursor.getColumnIndex("trackId")));
        track.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
        return track;
    }
    
    public void deleteTrack(Track track) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The row is matched by localId alone, and a track with no stored row deletes nothing.
            db.delete("track", "localId=?", new String[] { String.valueOf(track.getLocalId()) });
        }
        finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 获取最后一次
    */
    public Track getLatestLocalTrack() {
        List<Track> result = new ArrayList<Track>();
        SQLiteDatabase db = this.helper.getReadableDatabase();
        // The highest localId counts as the latest across all users and statuses. An empty table
        // gives null.
        Cursor cursor = db.rawQuery("SELECT * FROM track order by localId desc limit 1", null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
               Track track = mapTrackAndResultSet(cursor);
                result.add(track);
            }
        }
        cursor.close();

        return result.isEmpty() ? null : result.get(0);
    }

    public Track getLocalTrackByTrackId(long trackId) {
        Track track = null;
        // An id of zero or below returns null without a query, so a track that has not been saved
        // cannot be found this way.
        if (trackId > 0) {
            List<Track> result = new ArrayList<Track>();
            SQLiteDatabase db = this.helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM track where trackId = ?", new String[] {String.valueOf(trackId)});

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Track track1 = mapTrackAndResultSet(cursor);
                    result.add(track1);
                }
            }
            cursor.close();
            // If several rows share the trackId, the first row the query returns is used.
            track = result.isEmpty() ? null : result.get(0);
        }

        return track;
    }

    /**
     * 获取未提交的本地轨迹
    */
    public List<Track> getUnsavedLocalTrackList(String userId) {
        List<Track> result = new ArrayList<Track>();

        SQLiteDatabase db = this.helper.getReadableDatabase();
        // A track counts as unsaved when it is finished, has a distance above zero and has a
        // trackId of zero or below. A NULL trackId fails the comparison, so such a track is not
        // listed.
        Cursor cursor = db.rawQuery(
                "SELECT * FROM track where userId = ? and status>0 and distance >0 and trackId<=0 order by startTime desc", new String[] { userId });

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Track track = mapTrackAndResultSet(cursor);

                result.add(track);
            }
        }
        cursor.close();

        return result;
    }
}
