/*
 * Launches the app and checks calls that leave the activity: starting and stopping the radio
 * service, alert permission and notifications, saving a receipt to shared pictures, one SOS
 * composer at a time, and opening links, maps, the dialler and SMS. Each accepted link is checked
 * against the data string of the started activity. Each rejected one must answer an "Invalid"
 * error.
 */
package com.sixbict.kilometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ServiceAlertsLinksTest {
    @Test
    public void radioServiceShowsOngoingNotificationUntilStopped() throws Exception {
        MainActivity app = Dart.launch();
        Dart.call(app, "chatListeningStart", "{title:'Group radio',message:'Listening',channel:'radio'}");
        // The call only records a service start; the test builds the service from that intent and
        // runs onStartCommand itself.
        GroupRadioService service = Robolectric.buildService(GroupRadioService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("radio", notification.getChannelId());
        assertEquals("Group radio", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Listening", notification.extras.getString(Notification.EXTRA_TEXT));
        // setOngoing(true) shows up as FLAG_ONGOING_EVENT in the notification's flags.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("ok true", Dart.call(app, "chatListeningStop", "{}").text);
        assertEquals(GroupRadioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void alertsAskPermissionAndPostWaitingWarning() throws Exception {
        MainActivity app = Dart.launch();
        assertEquals("ok true", Dart.call(app, "prepareAlerts", "{}").text);
        // The test expects a runtime permission request with request code 301.
        assertEquals(301, shadowOf(app).getLastRequestedPermission().requestCode);
        assertEquals("ok true", Dart.call(app, "waitingAlert", "{title:'Still waiting',message:'5 min'}").text);
        // get(0) works because the waiting warning is the only notification posted.
        Notification alert = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Still waiting", alert.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("5 min", alert.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void receiptIsSavedToPicturesAndMissingFileFails() throws Exception {
        MainActivity app = Dart.launch();
        File receipt = new File(app.getCacheDir(), "receipt.png");
        Files.write(receipt.toPath(), new byte[]{1, 2, 3});
        assertEquals("ok true", Dart.call(app, "saveReceipt", "{path:'" + receipt + "'}").text);
        // The test expects the first inserted row to get id 1 under the external images URI.
        Uri saved = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        assertEquals("image/png", shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(3, app.getContentResolver().openInputStream(saved).readAllBytes().length);
        // FileInputStream's FileNotFoundException message starts with the path, and that message
        // reaches Dart.
        assertTrue(Dart.call(app, "saveReceipt", "{path:'/none/receipt.png'}").text.startsWith("error NATIVE_ERROR: /none/receipt.png"));
    }

    @Test
    public void sosTakesOneSlotUntilComposerReturns() throws Exception {
        MainActivity app = Dart.launch();
        ShadowActivity activity = shadowOf(app);
        String sos = "{phone:'+959123456789',message:'SOS · Help at Sule'}";
        // The test expects "Help" alone to be rejected, while the longer SOS message below is
        // accepted.
        assertEquals("error NATIVE_ERROR: Invalid SOS message", Dart.call(app, "composeSosSms", "{phone:'+959123456789',message:'Help'}").text);
        Reply open = Dart.call(app, "composeSosSms", sos);
        // Only one composer may be open; the second call fails while the first reply is still
        // pending.
        assertEquals("error NATIVE_ERROR: SMS already open", Dart.call(app, "composeSosSms", sos).text);
        activity.receiveResult(activity.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Even a cancelled composer answers true.
        assertEquals("ok true", open.text);
        // Once the composer returns, the slot is free; a new call stays pending until its own
        // composer returns.
        assertEquals("pending", Dart.call(app, "composeSosSms", sos).text);
    }

    @Test
    public void linksOpenGoodInputAndRejectBadInput() throws Exception {
        MainActivity app = Dart.launch();
        // 48 lowercase hex characters; substring(16) below keeps the last 32.
        String hex48 = "0123456789abcdef".repeat(3);
        String store = "https://play.google.com/store/apps/details?id=com.blueride.myanmarkilo";
        // Each row holds the method, its JSON arguments and the data string it should open. "+" in
        // a phone number becomes %2B in the tel: and smsto: URIs.
        String[][] good = {
            {"openReceipt", "{url:'https://rides.example/r/receipts/" + hex48 + "'}", "https://rides.example/r/receipts/" + hex48},
            {"openStoreUpdate", "{url:'" + store + "'}", store},
            {"openWebsite", "{}", "https://www.rides.example"},
            {"openAppDownload", "{}", "https://www.rides.example/download"},
            {"openLocationMap", "{latitude:16.8,longitude:96.1}", "https://maps.google.com/?q=16.8,96.1"},
            {"dialPhone", "{phone:'+959123456789'}", "tel:%2B959123456789"},
            {"composeVerificationSms", "{phone:'+959123456789',message:'RIDES RESET " + hex48.substring(16) + "'}", "smsto:%2B959123456789"},
        };
        for (String[] call : good) {
            assertEquals(call[0], "ok true", Dart.call(app, call[0], call[1]).text);
            assertEquals(call[0], call[2], shadowOf(app).getNextStartedActivity().getDataString());
        }
        // Each row breaks one rule: uppercase hex, user info before the host, another host, an
        // explicit port, a fragment, latitude 91, a short number or an uppercase code.
        String[][] bad = {
            {"openReceipt", "{url:'https://rides.example/receipts/" + hex48.toUpperCase() + "'}"},
            {"openReceipt", "{url:'https://me@rides.example/receipts/" + hex48 + "'}"},
            {"openStoreUpdate", "{url:'" + store.replace("play.google.com", "play.example.com") + "'}"},
            {"openStoreUpdate", "{url:'" + store.replace(".com/", ".com:443/") + "'}"},
            {"openStoreUpdate", "{url:'" + store + "#top'}"},
            {"openLocationMap", "{latitude:91,longitude:96.1}"},
            {"dialPhone", "{phone:'123456'}"},
            {"composeVerificationSms", "{phone:'+959123456789',message:'RIDES RESET " + hex48.substring(16).toUpperCase() + "'}"},
        };
        for (String[] call : bad) {
            assertTrue(call[1], Dart.call(app, call[0], call[1]).text.startsWith("error NATIVE_ERROR: Invalid"));
        }
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so
        // openWebsite reports "No browser available" under the code "website".
        shadowOf(app.getApplication()).checkActivities(true);
        assertEquals("error website: No browser available", Dart.call(app, "openWebsite", "{}").text);
    }
}
