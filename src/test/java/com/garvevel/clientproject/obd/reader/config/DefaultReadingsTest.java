/*
 * Calls DefaultReadings.startTripOnServer and endOnServer and reads each upload from the proxied
 * mock server. Each upload is a POST whose form body holds one field, SPEED, carrying a
 * URL-encoded JSON array with one record; start sets TRIP_FLAG 1 with a start timestamp and 0 as
 * end date, end sets 2 with the two dates swapped.
 */
package com.garvevel.clientproject.obd.reader.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultReadingsTest {

    @Rule
    public final ProxiedServer proxied = new ProxiedServer();

    private JSONObject sentRecord() throws Exception {
        // Waits up to ten seconds for the upload and returns null if none arrives; the request
        // line holds the full URL because the request came through the proxy.
        RecordedRequest request = proxied.server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST http://obd-server.example/uploadDummydata.php HTTP/1.1", request.getRequestLine());
        String form = request.getBody().readUtf8();
        assertTrue(form.startsWith("SPEED="));
        JSONArray records = new JSONArray(URLDecoder.decode(form.substring("SPEED=".length()), "UTF-8"));
        assertEquals(1, records.length());
        return records.getJSONObject(0);
    }

    @Test
    public void tripStartAndEndSendTheirRecords() throws Exception {
        DefaultReadings.startTripOnServer("ABD123EDF");
        JSONObject start = sentRecord();
        assertEquals("ABD123EDF", start.getString("VIN_ID"));
        assertEquals("1", start.getString("TRIP_FLAG"));
        assertTrue(start.getString("TRIP_START_DATE").matches("\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("0", start.getString("TRIP_END_DATE"));

        DefaultReadings.endOnServer("ABD123EDF");
        JSONObject end = sentRecord();
        assertEquals("ABD123EDF", end.getString("VIN_ID"));
        assertEquals("2", end.getString("TRIP_FLAG"));
        assertEquals("0", end.getString("TRIP_START_DATE"));
        assertTrue(end.getString("TRIP_END_DATE").matches("\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
