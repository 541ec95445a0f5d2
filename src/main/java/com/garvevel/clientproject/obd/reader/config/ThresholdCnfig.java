/*
 * Watches live vehicle readings against per-metric limits and raises email and SMS alerts.
 * getThresholdConfigurationFromServer must run first: it binds the shared preferences, loads
 * cached limits and flags into static fields, resets the recipient lists and starts
 * serverThresholdDownloader. The downloader's Volley response writes fresh limits, flags and
 * recipients into preferences and the lists, then reloads the fields. CheckThreshold compares each
 * TripModel reading with those fields. On the first crossing of a limit it posts an alert through
 * serverMailSender and/or sends SMS from a new thread. All state is static and shared by every
 * caller and by the background threads.
 */
package com.garvevel.clientproject.obd.reader.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garvevel.clientproject.obd.reader.DataBase.TripModel;
import com.garvevel.clientproject.obd.reader.MailSender.GMailSender;
import com.garvevel.clientproject.obd.reader.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThresholdCnfig {
    /**
     * Set by the constructor or by getThresholdConfigurationFromServer. Both point at the same
     * app-private file named by R.string.myPrefs, and each call replaces the shared instances.
     */
    static SharedPreferences.Editor editor;
    static SharedPreferences sharedPreferences;
    static String TAG = "threshCheck.Class";

    /**
     * Preference keys under which downloaded values are cached. onReceivingVolleyResponse copies
     * each JSON key below to the matching preference key here.
     */
    public static String thresholdSpeedPrefs = "speed_threshold_prefs";
    public static String thresholdRPMPrefs = "rpm_threshold_prefs";
    public static String thresholdThrottlePrefs = "throttle_threshold_prefs";
    public static String thresholdLoadPrefs = "load_threshold_prefs";

    public static String thresholdRpmEmailFlagPrefs = "rpm_email_threshold_prefs";
    public static String thresholdSpeedEmailFlagPrefs = "speed_email_threshold_prefs";
    public static String thresholdThrotleEmailFlagPrefs = "throtle_email_threshold_prefs";
    public static String thresholdLoadEmailFlagPrefs = "load_email_threshold_prefs";

    public static String thresholdRpmSMSFlagPrefs = "rpm_txt_threshold_prefs";
    public static String thresholdSpeedSMSFlagPrefs = "speed_txt_threshold_prefs";
    public static String thresholdThrotleSMSFlagPrefs = "throtle_txt_threshold_prefs";
    public static String thresholdLoadSMSFlagPrefs = "load_txt_threshold_prefs";


    /**
     * Keys expected in the server's JSON response. If one is missing or not numeric, getInt throws
     * and the rest of the update is abandoned.
     */
    public static String thresholdSpeedJson = "speedThreshold";
    public static String thresholdRPMJson = "rpmThreshold";
    public static String thresholdThrottleJson = "throttleThreshold";
    public static String thresholdLoadJson = "loadThreshold";

    public static String thresholdRpmEmailFlagJson = "rpmEmail";
    public static String thresholdSpeedEmailFlagJson = "speedEmail";
    public static String thresholdLoadEmailFlagJson = "loadEmail";
    public static String thresholdThrotleEmailFlagJson = "throttleEmail";

    public static String thresholdRpmTextMessageFlagJson = "rpmSMS";
    public static String thresholdSpeedTextMessageFlagJson = "speedSMS";
    public static String thresholdLoadTextMessageFlagJson = "loadSMS";
    public static String thresholdThrotleTextMessageFlagJson="throttleSMS";


    private static int speed, rpm, throttle, load;
    /**
     * Limit used when nothing is cached yet. A reading triggers only if it is above 10000.
     */
    private static int defaultThresholdValue = 10000;
    /**
     * Email (EF) and SMS (SF) switches per metric. Only the value 1 enables a channel, and they
     * default to 0, so nothing is sent until a download has stored a 1.
     */
    private static int rpmEF, speedEF, throtleEF, loadEF;
    private static int rpmSF, speedSF, throtleSF, loadSF;
    /**
     * These flags make alerts edge-triggered. A flag is set on the first reading above its limit
     * and cleared by the next reading at or below it, so a sustained excess alerts once per
     * crossing.
     */
    private static boolean speedRepetition =false, rpmRepetition=false,throttleRepetition=false,loadRepetition=false;
    private static String VIN;

    /**
     * Binds only the shared preference statics; it loads no limits, flags or recipients.
     */
    public ThresholdCnfig(Context currentContext) {

        sharedPreferences = currentContext.getSharedPreferences(currentContext.getResources().getString(R.string.myPrefs), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * These lists are recreated empty by every configuration call and filled only when a download
     * succeeds. If CheckThreshold reaches createMailString before any configuration call,
     * receiverMailList is null and it throws NullPointerException.
     */
    private static ArrayList<String> receiverMailList;
    private static String SenderMail;
    private static String SenderPassword ;
    private static ArrayList<String> receiverSMSList;

    /**
     * Order matters here. Preferences must be bound before initializeThresholdVariables reads
     * them, and the lists must exist before the download's callback appends to them. Cached values
     * apply at once; server values replace them only when the response arrives.
     */
    public static void getThresholdConfigurationFromServer(Context context, String vin) {
        sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.myPrefs), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        initializeThresholdVariables();
        // One static VIN is added to every alert, so a call for another vehicle replaces it for
        // all later alerts.
        VIN=vin;
        SenderMail=context.getString(R.string.senderMail);
        SenderPassword =context.getString(R.string.senderPassword);
        receiverMailList= new ArrayList<String>();
        receiverSMSList= new ArrayList<String>();
        // Without a successful download, the limits stay at their cached or default values and the
        // recipient lists stay empty.
        new serverThresholdDownloader(context ).execute(vin);
    }


    /**
     * Copies cached values into static ints so CheckThreshold compares without touching
     * preferences for each reading. It runs at setup and again after each successful download.
     */
    private static void initializeThresholdVariables(){
        speed = sharedPreferences.getInt(thresholdSpeedPrefs, defaultThresholdValue);
        rpm = sharedPreferences.getInt(thresholdRPMPrefs, defaultThresholdValue);
        throttle = sharedPreferences.getInt(thresholdThrottlePrefs, defaultThresholdValue);
        load = sharedPreferences.getInt(thresholdLoadPrefs, defaultThresholdValue);

        rpmEF = sharedPreferences.getInt(thresholdRpmEmailFlagPrefs, 0);
        speedEF = sharedPreferences.getInt(thresholdSpeedEmailFlagPrefs, 0);
        throtleEF = sharedPreferences.getInt(thresholdThrotleEmailFlagPrefs, 0);
        loadEF = sharedPreferences.getInt(thresholdLoadEmailFlagPrefs, 0);

        rpmSF = sharedPreferences.getInt(thresholdRpmSMSFlagPrefs,0);
        speedSF = sharedPreferences.getInt(thresholdSpeedSMSFlagPrefs,0);
        throtleSF = sharedPreferences.getInt(thresholdThrotleSMSFlagPrefs,0);
        loadSF = sharedPreferences.getInt(thresholdLoadSMSFlagPrefs,0);

        Log.d(TAG+".e",String.valueOf(sharedPreferences.getInt(thresholdRpmEmailFlagPrefs,0)));
        Log.d(TAG,String.valueOf(sharedPreferences.getInt(thresholdSpeedEmailFlagPrefs,0)));
        Log.d(TAG,String.valueOf(sharedPreferences.getInt(thresholdThrotleEmailFlagPrefs,0)));
        Log.d(TAG,String.valueOf(sharedPreferences.getInt(thresholdLoadEmailFlagPrefs,0)));

        Log.d(TAG,String.valueOf(sharedPreferences.getInt(thresholdRpmSMSFlagPrefs,0)));
        Log.d(TAG,String.valueOf(sharedPreferences.getInt(thresholdSpeedSMSFlagPrefs,0)));
        Log.d(TAG,String.valueOf(sharedPreferences.getInt(thresholdThrotleSMSFlagPrefs,0)));
        Log.d(TAG,String.valueOf(sharedPreferences.getInt(thresholdLoadSMSFlagPrefs,0)));
    }

    /**
     * The four metric blocks run independently with the same pattern. Each parses the reading's
     * text with Integer.parseInt, so a non-integer or null field throws NumberFormatException, and
     * later metrics are not checked. The comparison is strictly greater-than: with an rpm limit of
     * 3000, a reading of 3000 clears the flag and 3001 alerts.
     */
    public static void CheckThreshold( Context c,final TripModel reading) {
        if (Integer.parseInt(reading.getRpm()) > rpm ){
            Log.d("threshCheck","checked"+String.valueOf(rpm));
            // With a limit of 3000, readings 3200, 3500, 2900 and 3100 alert at 3200, stay silent
            // at 3500, reset at 2900 and alert again at 3100.
            if(!rpmRepetition){
                // The flag is set before sending, so a failed send is not retried on the next
                // reading that is still above the limit.
                rpmRepetition=true;
                if (rpmEF==1) {
                    // All email recipients are joined into one comma-separated string and handed
                    // to the server in a single request.
                    String mails=createMailString();
                    new serverMailSender(mails,"RPM",reading.getRpm(),VIN).execute();
                    Log.d("threshCheck","sendig mail");
                }
                if (rpmSF==1) {
                    Log.d("threshCheck","sendig sms");
                    // SMS sending runs on a new thread for each alert so the caller is not
                    // blocked. Any exception from the loop is dropped by the empty catch.
                    Runnable runnable = new Runnable() {
                        public void run() {
                            try
                            {
                                for (String num:receiverSMSList){
                                    // Sends one message per stored number, in the order the server
                                    // listed them.
                                    SendTextMessage(num,"Threshold Alert For RPM= "+reading.getRpm()+"  VIN:"+VIN);
                                }
                            }
                            catch (Exception e)
                            {}
                        }
                    };
                    Thread thread = new Thread(runnable);
                    thread.start();
                }
            }
        }
        else{
            rpmRepetition = false;
        }
        // Same edge-triggered pattern as rpm, with its own flag, so a speed alert does not depend
        // on the rpm state.
        if (Integer.parseInt(reading.getSpeed()) > speed){
            if(!speedRepetition){
                speedRepetition=true;
                if (speedEF==1) {
                    String mails=createMailString();
                    new serverMailSender(mails,"Speed",reading.getSpeed(),VIN).execute();
                }
                if (speedSF==1) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            try
                            {
                                for (String num:receiverSMSList){
                                    SendTextMessage(num,"Threshold Alert For SPEED= "+reading.getSpeed()+"  VIN:"+VIN);
                                }
                            }
                            catch (Exception e)
                            {}
                        }
                    };
                    Thread thread = new Thread(runnable);
                    thread.start();
                }
            }
        }
        else{
            speedRepetition= false;
        }
        // The throttle check follows the same rules, using throtleEF and throtleSF as its channel
        // switches.
        if (Integer.parseInt(reading.getThrottle()) > throttle){
            if(!throttleRepetition){
                throttleRepetition=true;
                if (throtleEF==1) {
                    String mails=createMailString();
                    new serverMailSender(mails,"Throttle",reading.getThrottle(),VIN).execute();
                }
                if (throtleSF==1) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            try
                            {
                                for (String num:receiverSMSList){
                                    SendTextMessage(num,"Threshold Alert For THROTTLE= "+reading.getThrottle()+"  VIN:"+VIN);
                                }
                            }
                            catch (Exception e)
                            {}
                        }
                    };
                    Thread thread = new Thread(runnable);
                    thread.start();
                }
            }
        }
        else{
            throttleRepetition=false;
        }
        // The load check is last, so a parse failure in any earlier metric skips it for that
        // reading.
        if (Integer.parseInt(reading.getLoad()) > load){
            if(!loadRepetition){
                loadRepetition=true;
                if (loadEF==1) {
                    String mails=createMailString();
                    new serverMailSender(mails,"Load",reading.getLoad(),VIN).execute();
                }
                if (loadSF==1) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            try
                            {
                                for (String num:receiverSMSList){
                                    SendTextMessage(num,"Threshold Alert For LOAD= "+reading.getLoad()+"  VIN:"+VIN);
                                }
                            }
                            catch (Exception e)
                            {}
                        }
                    };
                    Thread thread = new Thread(runnable);
                    thread.start();
                }
            }
        }
        else{
            loadRepetition=false;
        }
    }
    /**
     * Sends one plain SMS through the default SmsManager with no sent or delivery intents, so
     * success is never reported back. It needs the SEND_SMS permission; any failure, including a
     * missing permission, is logged and swallowed.
     */
    public static void SendTextMessage(String phonNum,String mess){
        try
        {
            SmsManager smgr = SmsManager.getDefault();
           smgr.sendTextMessage(phonNum,null,mess,null,null);
            Log.d("threshCheck",phonNum);
        }
        catch (Exception e)
            {
                Log.d("sms_error",e.toString());
    }
    }
    /**
     * Sends mail directly through GMailSender on a new thread, using the configured sender
     * account. It goes to the comma-joined recipient string captured at call time. CheckThreshold
     * does not call this; it goes through serverMailSender.
     */
    public static void SendEmail(Context c,final String value ){
        final String mails = createMailString();
        Runnable runnable = new Runnable() {
            public void run() {
                try
                {
                    GMailSender sender = new GMailSender(SenderMail, SenderPassword);
                    sender.sendMail("Threshold Alert !",
                            "Threshold alert for "+value+" VIN= "+VIN+" .\n Be careful ",
                            SenderMail,
                            mails);
                    Log.d("threshCheck",mails);
                }
                catch (Exception e)
                {
                    Log.d("mail_error",e.toString());
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Stores four limits and eight flags, commits them, then reads the recipients. Because commit
     * follows all the puts, a missing or non-numeric key throws before anything is written. The
     * outer catch then logs the error, and the fields keep their old values. org.json's getInt
     * also accepts numeric strings such as "3000".
     */
    private static void onReceivingVolleyResponse(String response) throws JSONException {

        Log.d("volly_response",response);
        try {
            JSONObject jobject = new JSONObject(response);
            editor.putInt(thresholdSpeedPrefs, jobject.getInt(thresholdSpeedJson));
            editor.putInt(thresholdRPMPrefs, jobject.getInt(thresholdRPMJson));
            Log.d("volly_response",String.valueOf(jobject.getInt(thresholdRPMJson)));
            editor.putInt(thresholdThrottlePrefs, jobject.getInt(thresholdThrottleJson));
            editor.putInt(thresholdLoadPrefs, jobject.getInt(thresholdLoadJson));
            editor.putInt(thresholdRpmEmailFlagPrefs, jobject.getInt(thresholdRpmEmailFlagJson));
            Log.d("volly_response",String.valueOf(jobject.getInt(thresholdRpmEmailFlagJson)));
            editor.putInt(thresholdSpeedEmailFlagPrefs, jobject.getInt(thresholdSpeedEmailFlagJson));
            editor.putInt(thresholdThrotleEmailFlagPrefs, jobject.getInt(thresholdThrotleEmailFlagJson));
            editor.putInt(thresholdLoadEmailFlagPrefs, jobject.getInt(thresholdLoadEmailFlagJson));

            editor.putInt(thresholdRpmSMSFlagPrefs, jobject.getInt(thresholdRpmTextMessageFlagJson));
            editor.putInt(thresholdSpeedSMSFlagPrefs, jobject.getInt(thresholdSpeedTextMessageFlagJson));
            editor.putInt(thresholdThrotleSMSFlagPrefs, jobject.getInt(thresholdThrotleTextMessageFlagJson));
            editor.putInt(thresholdLoadSMSFlagPrefs, jobject.getInt(thresholdLoadTextMessageFlagJson));


            // commit writes synchronously on Volley's main-thread callback. Coming before the
            // recipient parse, it keeps the new limits even when the recipient array is malformed.
            editor.commit();
            try {
                // Each entry needs "type" and "value". "Email" entries go to the mail list, "SMS"
                // entries to the SMS list, and other types are skipped. The lists are only
                // appended to here; they are cleared only by a new configuration call.
                JSONArray Jarray = new JSONArray(jobject.getString("receivedMails"));
                for(int i=0; i< Jarray.length(); i++){
                    JSONObject object = Jarray.getJSONObject(i);
                    if (object.getString("type").equals("Email")){
                        String mail = object.getString("value");
                        receiverMailList.add(mail);
                    }else if (object.getString("type").equals("SMS")){
                        String number = object.getString("value");
                        receiverSMSList.add(number);
                        Log.d("volly_response_sms",number);
                    }
                }
                Log.d("volly_response",createMailString());

            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("volly_response","OKHTTP RESPONSE"+ e.toString());
            }
            // Reloads the fields from the values just committed, so the new limits apply from the
            // next CheckThreshold call.
            initializeThresholdVariables();

        } catch (JSONException e) {
            Log.d("volly_response","OKHTTP RESPONSE"+ e.toString());
        }
        Log.d("volly_response","OKHTTP RESPONSE"+ response);
    }
    /**
     * Joins the addresses with commas: ["a","b"] gives "a,b", one entry gives that entry alone,
     * and an empty list gives "".
     */
    private static String createMailString(){
        String mails = "";
        if (receiverMailList.size() > 0){
            mails = receiverMailList.get(0);
            if (receiverMailList.size() > 1){
                for (int i=1;i< receiverMailList.size();i++){
                    mails = mails + "," + receiverMailList.get(i);
                }
            }
        }
        return mails;
    }
    /**
     * Same joining rule with ";" as the separator: ["1","2"] gives "1;2".
     */
    private static String createSMSString(){
        String mails = "";
        if (receiverSMSList.size() > 0){
            mails = receiverSMSList.get(0);
            if (receiverSMSList.size() > 1){
                for (int i=1;i< receiverSMSList.size();i++){
                    mails = mails + ";" + receiverSMSList.get(i);
                }
            }
        }
        return mails;
    }

    /**
     * Posts one alert as four form fields: VIN, recipient string, metric name and reading value.
     * FormBody rejects null names and values, so a null VIN reaching here throws inside
     * doInBackground.
     */
    private static class serverMailSender extends AsyncTask<String, Void, String> {
        private String Email, Type, Value, Vin;

        public serverMailSender(String email, String type, String value, String vin){
            this.Email = email;
            this.Type = type;
            this.Value = value;
            this.Vin = vin;
        }

        @Override
        protected String doInBackground(String... value) {


            Log.d(TAG, "In server TEsting doinback");

            try {
                try {
                    URL wsURL = new URL("http://alert-server.example/sendAlertMail.php");

                    final OkHttpClient client = new OkHttpClient();

                    FormBody.Builder formBuilder = new FormBody.Builder();
                    formBuilder.add("VIN",Vin);
                    formBuilder.add("email",Email);
                    formBuilder.add("type",Type);
                    formBuilder.add("value",Value);


                    RequestBody formBody = formBuilder.build();

                    Request request = new Request.Builder()
                            .url(wsURL)
                            .post(formBody)
                            .build();

                    // The response is discarded unread, so the server's verdict is never checked.
                    // Closing it frees the connection.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d(TAG,"OKHTTP RESPONSE exception"+ e.toString());
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            response.close();
                        }
                    });



                } catch (MalformedURLException e) {
                    Log.d(TAG,"OKHTTP RESPONSE"+ e.toString());

                } catch (IOException e) {
                    Log.d(TAG,"OKHTTP RESPONSE"+ e.toString());

                }

            }finally {

            }
            return null;
        }
    }



    /**
     * Uses AsyncTask only to start a Volley request. Volley does the network work itself and
     * delivers both listeners on the main thread, so doInBackground returns right away.
     */
    private static class serverThresholdDownloader extends AsyncTask<String, Void, String> {
        RequestBody requestBody;
        private Map<String, String> splitedReadings;
        Context context ;


        public serverThresholdDownloader(Context c){

            context=c;
        }

        @Override
        protected String doInBackground(String... value) {


            Log.d("volly_response", "In server TEsting doinback");

            try {

                    // This URL constructor is the only statement that can raise the
                    // MalformedURLException caught below.
                    final URL wsURL = new URL("http://obd-server.example/downloadTresholdConfigs.php");

                    // Each download gets a new queue with its own worker threads. Both listeners
                    // stop the queue after the single request finishes so those threads do not
                    // linger.
                    RequestQueue queue = Volley.newRequestQueue(context);
                    // The VIN is appended to the query as-is, without URL encoding.
                    String url = "http://obd-server.example/downloadTresholdConfigs.php?VIN="+value[0];
                    StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                            new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    queue.stop();
                                    try {
                                        Log.d("volly_response_res", "jsonexception" + response);
                                        // JSON errors are mostly caught inside
                                        // onReceivingVolleyResponse, so this catch rarely fires.
                                        onReceivingVolleyResponse(response);
                                    } catch (JSONException e) {
                                        Log.d("volly_response", "jsonexception" + e.toString());
                                    }
                                }
                            }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            queue.stop();
                            // On failure nothing is updated. The cached limits stay in force and
                            // the recipient lists stay empty.
                            Log.d("volly_response",String.valueOf(error.getMessage()));
                        }
                    });
// Add the request to the RequestQueue.
                    queue.add(stringRequest);



                } catch (MalformedURLException e) {
                Log.d("volly_response", e.toString());


            }

            return null;
        }
    }
}
