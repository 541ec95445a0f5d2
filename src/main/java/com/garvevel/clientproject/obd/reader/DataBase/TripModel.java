/*
 * Holds one trip record as plain mutable state: a trip and vehicle id, two flags, engine readings,
 * start and end times and a GPS position, each set and read through its own accessor.
 * DatabaseAdapter writes these objects to the trip table and builds them back when reading it, and
 * ThresholdCnfig.CheckThreshold is handed one per set of readings. Nothing is checked or converted
 * on the way in, so every field stays null until it is set.
 */
package com.garvevel.clientproject.obd.reader.DataBase;

/**
 * One row of the trip table. tripId is read as a field by DatabaseAdapter.updateTrip.
 */
public class TripModel {

    /**
     * Trips are matched by this value rather than by the row id SQLite assigns, as
     * DatabaseAdapterTest shows for both update and delete.
     */
    int tripId;
    private int vinId;
    private String realTimeFlag;
    private String tripEndFlag;
    /**
     * Readings stay as text; the threshold check receives them in this form, for example rpm
     * "5000".
     */
    private String rpm;
    private String speed;
    private String throttle;
    private String load;
    private String tripStartDate;
    private String tripEndDate;
    private String gpsLatitude;
    private String gpsLongitude;

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public int getVinId() {
        return vinId;
    }

    public void setVinId(int vinId) {
        this.vinId = vinId;
    }

    public String getRealTimeFlag() {
        return realTimeFlag;
    }

    public void setRealTimeFlag(String realTimeFlag) {
        this.realTimeFlag = realTimeFlag;
    }

    public String getTripEndFlag() {
        return tripEndFlag;
    }

    public void setTripEndFlag(String tripEndFlag) {
        this.tripEndFlag = tripEndFlag;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getThrottle() {
        return throttle;
    }

    public void setThrottle(String throttle) {
        this.throttle = throttle;
    }

    public String getLoad() {
        return load;
    }

    public void setLoad(String load) {
        this.load = load;
    }

    public String getTripStartDate() {
        return tripStartDate;
    }

    public void setTripStartDate(String tripStartDate) {
        this.tripStartDate = tripStartDate;
    }

    public String getTripEndDate() {
        return tripEndDate;
    }

    public void setTripEndDate(String tripEndDate) {
        this.tripEndDate = tripEndDate;
    }

    public String getGpsLatitude() {
        return gpsLatitude;
    }

    public void setGpsLatitude(String gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public String getGpsLongitude() {
        return gpsLongitude;
    }

    public void setGpsLongitude(String gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }
}
