/*
 * Exercises ThresholdCnfig end to end: settings are downloaded from the proxied mock server into
 * the myPrefs preferences, and each CheckThreshold call compares one reading against them. A
 * reading alerts by posting a form to the alert server when its email flag is 1 and by SMS when
 * its SMS flag is 1. It fires only on the reading that first goes above its threshold, not on
 * later readings that stay above. SendEmail is checked separately against a local GreenMail
 * server.
 */
package com.garvevel.clientproject.obd.reader.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.SmsManager;

import com.garvevel.clientproject.obd.reader.DataBase.TripModel;
import com.garvevel.clientproject.obd.reader.R;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.mail.internet.MimeMessage;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class ThresholdCnfigTest {

    private static final String VIN = "ABD123EDF";
    /**
     * speedEmail and throttleSMS are the only flags at 0, which the flag test relies on; the
     * recipient list mixes Email and SMS entries, and the alert form carries only the Email ones,
     * joined by a comma.
     */
    private static final String SETTINGS = "{\"rpmThreshold\":4000,\"speedThreshold\":120,"
            + "\"throttleThreshold\":80,\"loadThreshold\":90,"
            + "\"rpmEmail\":1,\"speedEmail\":0,\"throttleEmail\":1,\"loadEmail\":1,"
            + "\"rpmSMS\":1,\"speedSMS\":1,\"throttleSMS\":0,\"loadSMS\":1,"
            + "\"receivedMails\":[{\"type\":\"Email\",\"value\":\"owner@mail.example\"},"
            + "{\"type\":\"SMS\",\"value\":\"5550001\"},{\"type\":\"Email\",\"value\":\"fleet@mail.example\"},"
            + "{\"type\":\"SMS\",\"value\":\"5550002\"}]}";

    @Rule
    public final ProxiedServer proxied = new ProxiedServer();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * SmsManager.getDefault is shadowed, so sent texts are recorded here instead of leaving the
     * device.
     */
    private final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

    private SharedPreferences thresholdPrefs() {
        return context.getSharedPreferences(context.getString(R.string.myPrefs), Context.MODE_PRIVATE);
    }

    /** Waits for done, running what is posted to the main looper meanwhile (Volley answers there). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to ten seconds, idling the main looper on each pass so a queued
        // response can be delivered before done is checked again.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }

    private void downloadSettings() throws Exception {
        proxied.server.enqueue(new MockResponse().setBody(SETTINGS));
        ThresholdCnfig.getThresholdConfigurationFromServer(context, VIN);
        // The RPM key appearing marks the response as handled, so the other keys are read only
        // after this wait.
        await(() -> thresholdPrefs().contains(ThresholdCnfig.thresholdRPMPrefs));
        assertEquals("GET http://obd-server.example/downloadTresholdConfigs.php?VIN=" + VIN + " HTTP/1.1",
                proxied.server.takeRequest(1, TimeUnit.SECONDS).getRequestLine());
    }

    private static TripModel reading(String rpm, String speed, String throttle, String load) {
        TripModel reading = new TripModel();
        reading.setRpm(rpm);
        reading.setSpeed(speed);
        reading.setThrottle(throttle);
        reading.setLoad(load);
        return reading;
    }

    private String nextAlert() throws Exception {
        RecordedRequest request = proxied.server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST http://alert-server.example/sendAlertMail.php HTTP/1.1", request.getRequestLine());
        return request.getBody().readUtf8();
    }

    /** SmsManager's shadow keeps the last text sent only. */
    private String nextSms(String destination) throws Exception {
        // Waits until the last text went to this number; since only the last one is kept, tests
        // ask for the final SMS recipient.
        await(() -> sms.getLastSentTextMessageParams() != null
                && sms.getLastSentTextMessageParams().getDestinationAddress().equals(destination));
        String text = sms.getLastSentTextMessageParams().getText();
        // Clearing the record lets the next wait tell a fresh text apart from this one, and lets a
        // later null check show that nothing was sent.
        sms.clearLastSentTextMessageParams();
        return text;
    }

    @Test
    public void downloadStoresThresholdsAndFlags() throws Exception {
        downloadSettings();

        SharedPreferences prefs = thresholdPrefs();
        assertEquals(4000, prefs.getInt(ThresholdCnfig.thresholdRPMPrefs, 0));
        assertEquals(120, prefs.getInt(ThresholdCnfig.thresholdSpeedPrefs, 0));
        assertEquals(80, prefs.getInt(ThresholdCnfig.thresholdThrottlePrefs, 0));
        assertEquals(90, prefs.getInt(ThresholdCnfig.thresholdLoadPrefs, 0));
        // -1 as default tells a stored 0 apart from a missing key, which 0 as default for the
        // thresholds cannot.
        assertEquals(0, prefs.getInt(ThresholdCnfig.thresholdSpeedEmailFlagPrefs, -1));
        assertEquals(1, prefs.getInt(ThresholdCnfig.thresholdThrotleEmailFlagPrefs, -1));
        assertEquals(1, prefs.getInt(ThresholdCnfig.thresholdSpeedSMSFlagPrefs, -1));
        assertEquals(0, prefs.getInt(ThresholdCnfig.thresholdThrotleSMSFlagPrefs, -1));
    }

    @Test
    public void rpmAboveItsThresholdAlertsOncePerCrossing() throws Exception {
        downloadSettings();

        // 3000 is below 4000, so nothing is sent; 5000 then crosses and sends one alert post and
        // one SMS.
        ThresholdCnfig.CheckThreshold(context, reading("3000", "100", "50", "50"));
        ThresholdCnfig.CheckThreshold(context, reading("5000", "100", "50", "50"));
        // The email field holds the Email recipients joined by a comma and URL-encoded, and type
        // and value name the reading that crossed.
        assertEquals("VIN=" + VIN + "&email=owner%40mail.example%2Cfleet%40mail.example&type=RPM&value=5000",
                nextAlert());
        assertEquals("Threshold Alert For RPM= 5000  VIN:" + VIN, nextSms("5550002"));

        // 5200 stays above, so no alert; 3000 drops below, and 5100 crosses again, so the next
        // post is for 5100 and not 5200.
        ThresholdCnfig.CheckThreshold(context, reading("5200", "100", "50", "50"));
        ThresholdCnfig.CheckThreshold(context, reading("3000", "100", "50", "50"));
        ThresholdCnfig.CheckThreshold(context, reading("5100", "100", "50", "50"));
        assertTrue(nextAlert().endsWith("&type=RPM&value=5100"));
        assertEquals("Threshold Alert For RPM= 5100  VIN:" + VIN, nextSms("5550002"));
        // Each test ends with its readings back below their thresholds.
        ThresholdCnfig.CheckThreshold(context, reading("3000", "100", "50", "50"));
    }

    @Test
    public void speedThrottleAndLoadAlertOnlyThroughTheirOwnFlags() throws Exception {
        downloadSettings();

        // Speed 130 crosses 120; with speedEmail at 0 only the SMS goes out, and no post is
        // queued.
        ThresholdCnfig.CheckThreshold(context, reading("3000", "130", "50", "50"));
        assertEquals("Threshold Alert For SPEED= 130  VIN:" + VIN, nextSms("5550002"));

        ThresholdCnfig.CheckThreshold(context, reading("3000", "130", "90", "50"));
        // This being the next post also shows the speed crossing sent none.
        assertTrue(nextAlert().endsWith("&type=Throttle&value=90"));
        // throttleSMS is 0, so after a short wait no text may have been recorded since the last
        // clear.
        Thread.sleep(200);
        assertNull(sms.getLastSentTextMessageParams());

        // Speed and throttle stay above, so only load, 95 over 90, alerts, by post and by SMS.
        ThresholdCnfig.CheckThreshold(context, reading("3000", "130", "90", "95"));
        assertTrue(nextAlert().endsWith("&type=Load&value=95"));
        assertEquals("Threshold Alert For LOAD= 95  VIN:" + VIN, nextSms("5550002"));
        ThresholdCnfig.CheckThreshold(context, reading("3000", "100", "50", "50"));
    }

    @Test
    public void storedSettingsStillAlertWhenTheDownloadFails() throws Exception {
        // Settings written beforehand: RPM threshold 2000 with its email flag on and no recipients
        // stored.
        thresholdPrefs().edit().putInt(ThresholdCnfig.thresholdRPMPrefs, 2000)
                .putInt(ThresholdCnfig.thresholdRpmEmailFlagPrefs, 1).commit();
        // The 404 makes the download fail; the test only waits for the request, then checks that
        // the stored values still drive the alert.
        proxied.server.enqueue(new MockResponse().setResponseCode(404));
        ThresholdCnfig.getThresholdConfigurationFromServer(context, VIN);
        proxied.server.takeRequest(10, TimeUnit.SECONDS);

        ThresholdCnfig.CheckThreshold(context, reading("3000", "100", "50", "50"));
        // With no recipients stored the email field is empty, yet the post is still sent.
        assertEquals("VIN=" + VIN + "&email=&type=RPM&value=3000", nextAlert());
        ThresholdCnfig.CheckThreshold(context, reading("1000", "100", "50", "50"));
    }

    @Test
    public void sendEmailMailsEveryEmailRecipient() throws Exception {
        // A dynamic port lets the SMTP server start without a fixed free port; the user it accepts
        // is the app's sender account from the resources.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        String sender = context.getString(R.string.senderMail);
        smtp.setUser(sender, sender, context.getString(R.string.senderPassword));
        // GMailSender reads these properties in its constructor, which sends the mail here instead
        // of to the default server; finally clears them for later tests.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        try {
            // The download supplies the recipients that SendEmail mails.
            downloadSettings();

            ThresholdCnfig.SendEmail(context, "RPM 5000");

            // Two messages means both Email recipients got the mail, while the SMS entries were
            // left out.
            await(() -> smtp.getReceivedMessages().length == 2);
            // one copy for each recipient
            for (MimeMessage mail : smtp.getReceivedMessages()) {
                assertEquals("owner@mail.example, fleet@mail.example", mail.getHeader("To", ","));
                assertEquals("Threshold Alert !", mail.getSubject());
                assertEquals(sender, mail.getFrom()[0].toString());
                assertTrue(((String) mail.getContent()).contains("Threshold alert for RPM 5000 VIN= " + VIN));
            }
        } finally {
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
            smtp.stop();
        }
    }
}
