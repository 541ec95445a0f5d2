/*
 * Defines the table and column names that the helper's CREATE statements and the adapter's queries
 * both use, so a name changed here changes both. Each nested class implements BaseColumns, which
 * supplies the _ID column the helper declares as the autoincrement primary key.
 */
package com.garvevel.clientproject.obd.reader.DataBase;

import android.provider.BaseColumns;

public class DatabaseContract {


    /* trip Table Contract */
    public static abstract class Trip implements BaseColumns {
        public static final String TABLE_NAME = "trip";

        /**
         * A plain INTEGER column, separate from _ID. The adapter's update and delete match rows on
         * this value.
         */
        public static final String COL_TRIP_ID = "tripId";
        public static final String COL_VIN_ID = "vinId";
        public static final String COL_REAL_TIME_FLAG = "realTimeFlag";
        public static final String COL_Trip_END_FLAG = "tripEndFlag";
        public static final String COL_RPM = "rpm";
        public static final String COL_SPEED = "speed";
        public static final String COL_THROTTLE = "throttle";
        public static final String COL_LOAD = "load";
        public static final String COL_TRIP_START_DATE = "tripStartDate";
        public static final String COL_TRIP_END_DATE = "tripEndDate";
        public static final String COL_GPS_LATITUDE = "gpsLatitude";
        public static final String COL_GPS_LONGITUDE = "gpsLongitude";

    }

    /**
     * Its vinId column has the same name as the trip table's vinId. The two tables are linked only
     * by equal values; the helper declares no foreign key.
     */
    public static abstract class VinNumbers implements BaseColumns {
        public static final String TABLE_NAME = "vinNumbers";

        public static final String COL_ACCOUNT_ID = "accountId";
        public static final String COL_CAR_VIN = "carVin";
        public static final String COL_CAR_NAME = "carName";
        public static final String COL_CAR_MODEL = "carModel";
        public static final String COL_VIN_ID = "vinId";


    }

    /**
     * The helper creates this table alongside the other two.
     */
    public static abstract class Accounts implements BaseColumns {
        public static final String TABLE_NAME = "Accounts";

        public static final String COL_ACCOUNT_ID = "accountId";
        public static final String COL_EMAIL = "email";
        public static final String COL_PASSWORD = "password";



    }


}
