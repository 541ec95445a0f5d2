/*
 * Holds one vehicle record, a VIN with its account, model and name, as plain mutable state that
 * DatabaseAdapter.insertNewVin stores; getAllVins hands back only the carVin texts.
 */
package com.garvevel.clientproject.obd.reader.DataBase;

/**
 * One row of the vinNumbers table.
 */
public class VinNumbersModel {

    /**
     * Not required to be unique: DatabaseAdapterTest stores two vehicles that both carry 1 and
     * gets both back.
     */
    private int vinId;
    private String accountId;
    private String carVin;
    private String carModel;
    private String carName;

    public int getVinId() {
        return vinId;
    }

    public void setVinId(int vinId) {
        this.vinId = vinId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCarVin() {
        return carVin;
    }

    public void setCarVin(String carVin) {
        this.carVin = carVin;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }
}
