/*
 * Runs DatabaseAdapter against both tables it keeps, expecting each test to start with them empty.
 * The trip test inserts two trips, reads them back in insertion order with every field intact,
 * updates one, deletes the other by its trip id and clears the rest; the vehicle test inserts two
 * VINs and clears them. Each step reads the table again through getAllTrips or getAllVins, so a
 * write that did not reach the database fails the next assertion.
 */
package com.garvevel.clientproject.obd.reader.DataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {

    private final DatabaseAdapter adapter = new DatabaseAdapter(RuntimeEnvironment.getApplication());

    /**
     * Every field gets a distinct value, so a column written or read into the wrong field shows up
     * in the full comparison below.
     */
    private static TripModel trip(int tripId, String rpm) {
        TripModel trip = new TripModel();
        trip.setTripId(tripId);
        trip.setVinId(9);
        trip.setRealTimeFlag("1");
        trip.setTripEndFlag("0");
        trip.setRpm(rpm);
        trip.setSpeed("60");
        trip.setThrottle("20");
        trip.setLoad("35");
        trip.setTripStartDate("12-16-26 10:00:00");
        trip.setTripEndDate("12-16-26 11:00:00");
        trip.setGpsLatitude("48.1");
        trip.setGpsLongitude("11.5");
        return trip;
    }

    @Test
    public void tripLogStoresUpdatesAndDeletesTrips() {
        adapter.insertNewTrip(trip(5, "2000"));
        adapter.insertNewTrip(trip(6, "3000"));

        ArrayList<TripModel> trips = adapter.getAllTrips();
        assertEquals(2, trips.size());
        TripModel first = trips.get(0);
        // Comparing as one list reports every field that differs in a single failure message.
        assertEquals(Arrays.asList(5, 9, "1", "0", "2000", "60", "20", "35", "12-16-26 10:00:00",
                "12-16-26 11:00:00", "48.1", "11.5"), Arrays.asList(first.getTripId(), first.getVinId(),
                first.getRealTimeFlag(), first.getTripEndFlag(), first.getRpm(), first.getSpeed(),
                first.getThrottle(), first.getLoad(), first.getTripStartDate(), first.getTripEndDate(),
                first.getGpsLatitude(), first.getGpsLongitude()));
        assertEquals(6, trips.get(1).getTripId());

        // updateTrip finds the row by tripId, not by the _id that SQLite gave it
        TripModel ended = trips.get(1);
        ended.setRpm("3500");
        ended.setTripEndFlag("1");
        adapter.updateTrip(ended);
        trips = adapter.getAllTrips();
        assertEquals("2000", trips.get(0).getRpm());
        assertEquals("3500", trips.get(1).getRpm());
        assertEquals("1", trips.get(1).getTripEndFlag());

        // 5 is the first trip's tripId, not a row id, so the trip with tripId 6 must remain.
        adapter.deleteTripFromDB(5);
        trips = adapter.getAllTrips();
        assertEquals(1, trips.size());
        assertEquals(6, trips.get(0).getTripId());

        adapter.ClearData();
        assertTrue(adapter.getAllTrips().isEmpty());
    }

    @Test
    public void vehicleListStoresAndClearsVins() {
        for (String vin : new String[] {"ABD123EDF", "DEF2343RRWE"}) {
            VinNumbersModel vehicle = new VinNumbersModel();
            // Both vehicles share vinId 1 and both are still listed, so the table does not treat
            // it as unique.
            vehicle.setVinId(1);
            vehicle.setAccountId("account");
            vehicle.setCarVin(vin);
            vehicle.setCarModel("model");
            vehicle.setCarName("name");
            adapter.insertNewVin(vehicle);
        }

        assertEquals(Arrays.asList("ABD123EDF", "DEF2343RRWE"), adapter.getAllVins());

        adapter.ClearVIN();
        assertTrue(adapter.getAllVins().isEmpty());
    }
}
