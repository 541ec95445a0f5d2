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
        adapter.insertNewTrip(trip(1, "2000"));
        adapter.insertNewTrip(trip(2, "3000"));

        ArrayList<TripModel> trips = adapter.getAllTrips();
        assertEquals(2, trips.size());
        TripModel first = trips.get(0);
        assertEquals(Arrays.asList(1, 9, "1", "0", "2000", "60", "20", "35", "12-16-26 10:00:00",
                "12-16-26 11:00:00", "48.1", "11.5"), Arrays.asList(first.getTripId(), first.getVinId(),
                first.getRealTimeFlag(), first.getTripEndFlag(), first.getRpm(), first.getSpeed(),
                first.getThrottle(), first.getLoad(), first.getTripStartDate(), first.getTripEndDate(),
                first.getGpsLatitude(), first.getGpsLongitude()));
        assertEquals(2, trips.get(1).getTripId());

        // updateTrip matches the row whose _id is the model's tripId: the first row has _id 1
        TripModel ended = trip(1, "2500");
        ended.setTripEndFlag("1");
        adapter.updateTrip(ended);
        trips = adapter.getAllTrips();
        assertEquals("2500", trips.get(0).getRpm());
        assertEquals("1", trips.get(0).getTripEndFlag());
        assertEquals("3000", trips.get(1).getRpm());

        adapter.deleteTripFromDB(1);
        trips = adapter.getAllTrips();
        assertEquals(1, trips.size());
        assertEquals(2, trips.get(0).getTripId());

        adapter.ClearData();
        assertTrue(adapter.getAllTrips().isEmpty());
    }

    @Test
    public void vehicleListStoresAndClearsVins() {
        for (String vin : new String[] {"ABD123EDF", "DEF2343RRWE"}) {
            VinNumbersModel vehicle = new VinNumbersModel();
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
