/*
 * Reports the start and end of a vehicle trip to a remote server. startTripOnServer and
 * endOnServer each build a one-element JSON array holding a record with zeroed sensor fields. Each
 * record also carries a TRIP_FLAG of 1 or 2 and a timestamp in the matching date field. The
 * array's string form goes to serverTripRecordSender, which wraps it in a form field and queues an
 * asynchronous OkHttp POST from an AsyncTask. Neither caller waits for the server or learns its
 * answer; results only reach the log.
 */
package com.garvevel.clientproject.obd.reader.config;

import android.os.AsyncTask;
import android.util.Log;

import com.garvevel.clientproject.obd.reader.net.ObdReading;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultReadings {

    static String TAG= "OKHTTP ERROR";

    public static void startTripOnServer(String vin) throws JSONException {
        // The pattern gives month-day-two-digit-year then 24-hour time in the device's default
        // time zone, and the text holds no zone, so the receiver gets local wall-clock time.
        DateFormat dateFormat = new SimpleDateFormat("MM-dd-yy HH:mm:ss");
        Date date = new Date();


        String startDate= dateFormat.format(date);

        JSONArray jsonArray = new JSONArray();
        JSONObject record = new JSONObject();
        // Concatenating with "" turns a null vin into the text "null"; passing null straight to
        // JSONObject.put would remove the key instead.
        record.put("VIN_ID","" + vin);
        record.put("REAL_TIME_FLAG", "0");
        // TRIP_FLAG "1" marks the start record. endOnServer sends the same field set with "2", and
        // each record fills the other date slot with "0".
        record.put("TRIP_FLAG", "1");
        record.put("RPM", "0");
        record.put("SPEED", "0");
        record.put("THROTTLE", "0");
        record.put("LOAD", "0");
        record.put("TRIP_START_DATE", startDate);
        record.put("TRIP_END_DATE", "0");
        record.put("GPS_LAT", "0");
        record.put("GPS_LONG", "0");
        jsonArray.put(record);
        // An AsyncTask instance can execute only once, so every report creates a new sender.
        // execute returns at once, and the POST happens later.
        new serverTripRecordSender().execute(jsonArray.toString());

    }
    public static void endOnServer(String vin) throws JSONException {
        DateFormat dateFormat = new SimpleDateFormat("MM-dd-yy HH:mm:ss");
        Date date = new Date();

        String endDate =dateFormat.format(date);

        JSONArray jsonArray = new JSONArray();
        JSONObject record = new JSONObject();
        record.put("VIN_ID", "" + vin);
        record.put("REAL_TIME_FLAG", "0");
        // Flag "2" and a filled TRIP_END_DATE are what set this record apart from the start
        // record; all other fields match it.
        record.put("TRIP_FLAG", "2");
        record.put("RPM", "0");
        record.put("SPEED", "0");
        record.put("THROTTLE", "0");
        record.put("LOAD", "0");
        record.put("TRIP_START_DATE", "0");
        record.put("TRIP_END_DATE", endDate);
        record.put("GPS_LAT", "0");
        record.put("GPS_LONG", "0");

        jsonArray.put(record);

        new serverTripRecordSender().execute(jsonArray.toString());
    }
    private static class serverTripRecordSender extends AsyncTask<String, Void, String> {
        public final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody;
        private Map<String, String> splitedReadings;

        int rpm;
        public serverTripRecordSender(){

        }
        /**
         * Builds a form body from every key and value in the reading's map, in the map's iteration
         * order. A null readings argument throws NullPointerException at the first line.
         */
        public serverTripRecordSender(ObdReading readings){
            splitedReadings = readings.getSplitedReadings();
            Set<String> keys = splitedReadings.keySet();
            String key, value;
            FormBody.Builder formEncodingBuilder = new FormBody.Builder();
            for( Iterator<String> i = keys.iterator(); i.hasNext();){
                key = i.next();
                value = splitedReadings.get(key);
                // The timestamp is taken inside the loop, so each field gets its own
                // locale-formatted date-time suffix after " :Time:". Fields of one body can differ
                // by however long the loop runs.
                formEncodingBuilder.add(key, value+" :Time:"+ DateFormat.getDateTimeInstance().format(new Date()));

                Log.d("Splited Data", "SPLITED-DATA:: KEY=" + key + " VALUE=" + value);
            }
            requestBody = formEncodingBuilder.build();
        }

        @Override
        protected String doInBackground(String... value) {


            Log.d(TAG, "In server TEsting doinback");

            try {
                try {
                    // A parse failure here lands in the MalformedURLException branch, and that run
                    // sends nothing.
                    URL wsURL = new URL("http://obd-server.example/uploadDummydata.php");

                    // A new client is built on every run, so sends share no connection pool or
                    // dispatcher threads.
                    final OkHttpClient client = new OkHttpClient();

                    FormBody.Builder formBuilder = new FormBody.Builder();
                    // The whole JSON array text becomes one url-encoded form field named "SPEED".
                    // Only the first execute argument is read, so calling execute with no
                    // arguments throws ArrayIndexOutOfBoundsException on the background thread.
                    formBuilder.add("SPEED",value[0]);
                    Log.d("insert_ser",value[0]);


                    RequestBody formBody = formBuilder.build();

                    Request request = new Request.Builder()
                            .url(wsURL)
                            .post(formBody)
                            .build();

                    // enqueue hands the call to OkHttp's own dispatcher thread and returns at
                    // once. doInBackground therefore finishes before any response, and its null
                    // result says nothing about delivery.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d(TAG,"OKHTTP RESPONSE exception"+ e.toString());
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            if (!response.isSuccessful()) {
                                Log.d(TAG,"OKHTTP RESPONSE NOT SUCCESS"+ response.toString());
                            }
                            else {
                                Log.d(TAG,"OKHTTP RESPONSE"+ response.toString());
                            }
                            // The body is never read, so closing the response is what releases its
                            // connection.
                            response.close();

                        }
                    });



                } catch (MalformedURLException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();

                }

            }finally {

            }
            return null;
        }
    }
}
