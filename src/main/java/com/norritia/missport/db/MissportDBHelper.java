/*
 * Creates and opens the app's SQLite file through SQLiteOpenHelper, and MissportDBDAO uses it for
 * every read and write. The first time the file is opened, onCreate builds the three tables that
 * the DAO queries. The two music tables are linked by listName text, not by a key.
 */
package com.norritia.missport.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MissportDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, and
     * onUpgrade changes nothing, so a schema change here would reach only fresh installs.
     */
    private final static int DATABASE_VERSION = 1;

    public MissportDBHelper(Context context) {
        super(context, "missport.db", null, DATABASE_VERSION);
    }

     @Override
     public void onCreate(SQLiteDatabase db) {
         db.execSQL("CREATE TABLE IF NOT EXISTS musicList(_id INTEGER PRIMARY KEY AUTOINCREMENT, listName VARCHAR(100), defaultList INTEGER)");

         db.execSQL("CREATE TABLE IF NOT EXISTS musicListDetail(_id INTEGER PRIMARY KEY AUTOINCREMENT, listName VARCHAR(100), musicId VARCHAR(100), musicTitle VARCHAR(100), musicTimeLen INT, musicSinger VARCHAR(100), musicAddress VARCHAR(100))");

         // localId INTEGER primary key acts as SQLite's rowid alias, so a row inserted without a
         // localId gets the next id.
         db.execSQL("CREATE TABLE IF NOT EXISTS track(" +
                           "localId INTEGER primary key," +
                           "trackId INTEGER," +
                           "userId INTEGER," +
                           "interestId INTEGER," +
                           "startTime INTEGER," +
                           "endTime INTEGER," +
                           "activityId INTEGER," +
                           "distance REAL," +
                           "speed INTEGER," +
                           "cal INTEGER," +
                           "altitudeUp REAL," +
                           "altitudeDown REAL," +
                           "status INTEGER," +
                           "restSeconds INTEGER" +
                    ")");
    }

     @Override
     public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
     }

}
