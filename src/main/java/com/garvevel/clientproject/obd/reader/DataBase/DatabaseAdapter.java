/*
 * Stores OBD trip readings and vehicle VIN records in a local SQLite database and reads them back.
 * Every insert, update or clear gets a writable handle from the helper, fills ContentValues keyed
 * by the contract's column names, runs the statement and closes the handle. The two reads run
 * SELECT * and map each cursor row back into a model or a string. Trip rows are found by their
 * tripId column, not by the auto-assigned _ID key.
 */
package com.garvevel.clientproject.obd.reader.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DatabaseAdapter {
    DatabaseHelper dbHelper;
    /**
     * Opening this in the constructor makes the helper create or upgrade the schema right away.
     * The methods below each fetch their own local handle instead of using this field.
     */
    SQLiteDatabase db;
    Context context;
    public DatabaseAdapter(Context c){
        dbHelper = new DatabaseHelper(c);
        db = dbHelper.getWritableDatabase();
        context = c;
    }
    /**
     * Writes all twelve trip fields as a new row. _ID is left out so SQLite assigns it. tripId is
     * an ordinary column, so inserting the same tripId twice gives two rows.
     */
    public void insertNewTrip(TripModel tripModel){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(DatabaseContract.Trip.COL_TRIP_ID, tripModel.getTripId());
        values.put(DatabaseContract.Trip.COL_VIN_ID,tripModel.getVinId());
        values.put(DatabaseContract.Trip.COL_REAL_TIME_FLAG,tripModel.getRealTimeFlag());
        values.put(DatabaseContract.Trip.COL_Trip_END_FLAG,tripModel.getTripEndFlag());
        values.put(DatabaseContract.Trip.COL_RPM,tripModel.getRpm());
        values.put(DatabaseContract.Trip.COL_SPEED,tripModel.getSpeed());
        values.put(DatabaseContract.Trip.COL_THROTTLE,tripModel.getThrottle());
        values.put(DatabaseContract.Trip.COL_LOAD,tripModel.getLoad());
        values.put(DatabaseContract.Trip.COL_TRIP_START_DATE,tripModel.getTripStartDate());
        values.put(DatabaseContract.Trip.COL_TRIP_END_DATE,tripModel.getTripEndDate());
        values.put(DatabaseContract.Trip.COL_GPS_LATITUDE,tripModel.getGpsLatitude());
        values.put(DatabaseContract.Trip.COL_GPS_LONGITUDE,tripModel.getGpsLongitude());


        // Insert the new row
        db.insert(DatabaseContract.Trip.TABLE_NAME, null, values);
        // The helper caches one database instance, so this close also closes the handle the
        // constructor stored; the next getWritableDatabase call reopens it.
        db.close();

    }

    /**
     * Returns every trip row in whatever order SQLite yields, since the query has no ORDER BY. An
     * empty table makes moveToFirst return false, and the result is an empty list.
     */
    public ArrayList<TripModel> getAllTrips(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + DatabaseContract.Trip.TABLE_NAME;
        ArrayList<TripModel> tripArrayList = new ArrayList<>();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {

                TripModel tripModel = new TripModel();
                // Columns are looked up by name, so getColumnIndexOrThrow throws
                // IllegalArgumentException if the table lacks one. The two id columns are read as
                // int; the TEXT columns are read as strings.
                tripModel.setTripId(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseContract.Trip.COL_TRIP_ID)));
                tripModel.setVinId(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseContract.Trip.COL_VIN_ID)));
                tripModel.setRealTimeFlag(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.Trip.COL_REAL_TIME_FLAG)));
                tripModel.setTripEndFlag(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.Trip.COL_Trip_END_FLAG)));
                tripModel.setRpm(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.Trip.COL_RPM)));
                tripModel.setSpeed(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.Trip.COL_SPEED)));
                tripModel.setThrottle(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.Trip.COL_THROTTLE)));
                tripModel.setLoad(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.Trip.COL_LOAD)));
                tripModel.setTripStartDate(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.Trip.COL_TRIP_START_DATE)));
                tripModel.setTripEndDate(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.Trip.COL_TRIP_END_DATE)));
                tripModel.setGpsLatitude(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.Trip.COL_GPS_LATITUDE)));
                tripModel.setGpsLongitude(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.Trip.COL_GPS_LONGITUDE)));

                // Adding trip to list
                tripArrayList.add(tripModel);

            } while (cursor.moveToNext());
        }
        cursor.close();

        // return trip list
        return tripArrayList;
    }



    /**
     * Inserts one vehicle row. As with trips, _ID is generated and vinId is not checked for
     * duplicates.
     */
    public void insertNewVin(VinNumbersModel vinNumbersModel){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(DatabaseContract.VinNumbers.COL_VIN_ID, vinNumbersModel.getVinId());
        values.put(DatabaseContract.VinNumbers.COL_ACCOUNT_ID,vinNumbersModel.getAccountId());
        values.put(DatabaseContract.VinNumbers.COL_CAR_VIN,vinNumbersModel.getCarVin());
        values.put(DatabaseContract.VinNumbers.COL_CAR_MODEL,vinNumbersModel.getCarModel());
        values.put(DatabaseContract.VinNumbers.COL_CAR_NAME,vinNumbersModel.getCarName());


        // Insert the new row
        db.insert(DatabaseContract.VinNumbers.TABLE_NAME, null, values);
        db.close();

    }

    /**
     * Collects only the carVin column of each row, duplicates included. The result is an empty
     * list when the table has no rows.
     */
    public ArrayList<String> getAllVins(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + DatabaseContract.VinNumbers.TABLE_NAME;
        ArrayList<String> vinArrayList = new ArrayList<>();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {



                // carVin is declared INTEGER, and getString returns the text form of whatever
                // value is stored there.
                vinArrayList.add(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseContract.VinNumbers.COL_CAR_VIN)));

            } while (cursor.moveToNext());
        }
        cursor.close();

        // return VIN list
        return vinArrayList;
    }




    /**
     * Deletes every row whose tripId equals the argument, which is passed as a bound parameter. If
     * several rows share that tripId, all of them go; if none match, nothing changes.
     */
    public void deleteTripFromDB(int tripId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String selection = DatabaseContract.Trip.COL_TRIP_ID + "=?";
        String[] selectionArgs = {String.valueOf(tripId)};
        db.delete(DatabaseContract.Trip.TABLE_NAME,selection,selectionArgs);

    }

    /**
     * Overwrites all columns, tripId included, in every row whose tripId matches the model's. If
     * no row matches, the update changes zero rows and inserts nothing.
     */
    public void updateTrip(TripModel tripModel){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();


        values.put(DatabaseContract.Trip.COL_TRIP_ID, tripModel.getTripId());
        values.put(DatabaseContract.Trip.COL_VIN_ID,tripModel.getVinId());
        values.put(DatabaseContract.Trip.COL_REAL_TIME_FLAG,tripModel.getRealTimeFlag());
        values.put(DatabaseContract.Trip.COL_Trip_END_FLAG,tripModel.getTripEndFlag());
        values.put(DatabaseContract.Trip.COL_RPM,tripModel.getRpm());
        values.put(DatabaseContract.Trip.COL_SPEED,tripModel.getSpeed());
        values.put(DatabaseContract.Trip.COL_THROTTLE,tripModel.getThrottle());
        values.put(DatabaseContract.Trip.COL_LOAD,tripModel.getLoad());
        values.put(DatabaseContract.Trip.COL_TRIP_START_DATE,tripModel.getTripStartDate());
        values.put(DatabaseContract.Trip.COL_TRIP_END_DATE,tripModel.getTripEndDate());
        values.put(DatabaseContract.Trip.COL_GPS_LATITUDE,tripModel.getGpsLatitude());
        values.put(DatabaseContract.Trip.COL_GPS_LONGITUDE,tripModel.getGpsLongitude());


        db.update(DatabaseContract.Trip.TABLE_NAME, values, DatabaseContract.Trip.COL_TRIP_ID + " = ? ",
                new String[]{String.valueOf(tripModel.tripId)});
        db.close();

    }

    /**
     * A null where-clause deletes every trip row. Under AUTOINCREMENT, SQLite keeps the highest
     * _ID it has used, so new rows continue numbering after the cleared ones.
     */
    public void ClearData(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(DatabaseContract.Trip.TABLE_NAME, null, null);
        db.close();
    }

    /**
     * Same as ClearData, but it empties the VIN table.
     */
    public void ClearVIN(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(DatabaseContract.VinNumbers.TABLE_NAME, null, null);
        db.close();
    }
}
