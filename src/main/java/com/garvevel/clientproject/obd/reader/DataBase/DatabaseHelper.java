/*
 * Names the SQLite file and schema version and builds each CREATE TABLE statement from the
 * contract constants. SQLiteOpenHelper calls onCreate when the file is first created. On a version
 * increase, onUpgrade drops all three tables and recreates them, so every stored row is lost.
 */
package com.garvevel.clientproject.obd.reader.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "AutobeeDB.db";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes and rebuilds every table.
     */
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * _ID is the generated key. tripId comes last as a plain INTEGER with no UNIQUE constraint, so
     * duplicate tripIds are allowed.
     */
    public static final String CREATE_TRIP_TABLE =
            "CREATE TABLE " + DatabaseContract.Trip.TABLE_NAME
                    + "("
                    + DatabaseContract.Trip._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DatabaseContract.Trip.COL_VIN_ID + " INTEGER, "
                    + DatabaseContract.Trip.COL_REAL_TIME_FLAG + " TEXT, "
                    + DatabaseContract.Trip.COL_Trip_END_FLAG + " TEXT, "
                    + DatabaseContract.Trip.COL_RPM + " TEXT, "
                    + DatabaseContract.Trip.COL_SPEED + " TEXT, "
                    + DatabaseContract.Trip.COL_THROTTLE + " TEXT, "
                    + DatabaseContract.Trip.COL_LOAD + " TEXT, "
                    + DatabaseContract.Trip.COL_TRIP_START_DATE + " TEXT, "
                    + DatabaseContract.Trip.COL_TRIP_END_DATE + " TEXT, "
                    + DatabaseContract.Trip.COL_GPS_LATITUDE + " TEXT, "
                    + DatabaseContract.Trip.COL_GPS_LONGITUDE + " TEXT, "
                    + DatabaseContract.Trip.COL_TRIP_ID + " INTEGER)";


    /**
     * carVin has INTEGER affinity while the other descriptive columns are TEXT. SQLite stores a
     * value that looks like an integer as an integer there and keeps any other text as text.
     */
    public static final String CREATE_VIN_NUMBERS_TABLE =
            "CREATE TABLE " + DatabaseContract.VinNumbers.TABLE_NAME
                    + "("
                    + DatabaseContract.VinNumbers._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DatabaseContract.VinNumbers.COL_ACCOUNT_ID + " TEXT, "
                    + DatabaseContract.VinNumbers.COL_CAR_VIN + " INTEGER, "
                    + DatabaseContract.VinNumbers.COL_CAR_NAME + " TEXT, "
                    + DatabaseContract.VinNumbers.COL_CAR_MODEL + " TEXT, "
                    + DatabaseContract.VinNumbers.COL_VIN_ID + " INTEGER)";

    public static final String CREATE_ACCOUNTS_TABLE =
            "CREATE TABLE " + DatabaseContract.Accounts.TABLE_NAME
                    + "("
                    + DatabaseContract.Accounts._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DatabaseContract.Accounts.COL_ACCOUNT_ID + " TEXT, "
                    + DatabaseContract.Accounts.COL_EMAIL + " TEXT, "
                    + DatabaseContract.Accounts.COL_PASSWORD + " TEXT)";


    /**
     * Creation order does not matter here, because no table references another through a
     * constraint.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_ACCOUNTS_TABLE);
        db.execSQL(CREATE_VIN_NUMBERS_TABLE);
        db.execSQL(CREATE_TRIP_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower than
        // DATABASE_VERSION, so this test holds on every call it makes.
        if( oldVersion < newVersion ) {
            db.execSQL("DROP TABLE IF EXISTS " + DatabaseContract.Accounts.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + DatabaseContract.VinNumbers.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + DatabaseContract.Trip.TABLE_NAME);

            // Recreates the tables from the current statements; they start empty.
            onCreate(db);
        }
    }
}
