/*
 * Launches the app and drives the overlay, the audio picker, group audio playback and speech
 * through the channel. Each test then reads the activity's public fields and Robolectric shadows
 * to see what the calls did. Asynchronous work, such as media preparation, only completes once the
 * test idles the main looper.
 */
package com.sixbict.kilometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.platform.PlayerErrorListener;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class OverlayAudioSpeechTest {
    @Test
    public void overlayShowsOnceUpdatesAndStops() throws Exception {
        MainActivity app = Dart.launch();
        // The count is taken first because the activity's own window may already be listed.
        ShadowWindowManagerImpl windows = Shadow.extract(app.windowManagerProvider.get());
        int shown = windows.getViews().size();
        assertEquals("ok true", Dart.call(app, "overlayStart", "{}").text);
        // A second start adds nothing, so the count rises by one only.
        Dart.call(app, "overlayStart", "{}");
        assertEquals(shown + 1, windows.getViews().size());
        // With no update yet, the test expects "--" values with "Ks", "km" and "ON TRIP".
        assertEquals("-- Ks", app.primaryText.getText().toString());
        assertEquals("-- km · ON TRIP", app.secondaryText.getText().toString());
        // fare 1500 gives "1,500" and distance 2.346 gives "2.35". Only the primary color is
        // given, so the secondary text keeps LTGRAY.
        Dart.call(app, "overlayUpdate", "{fare:1500,distance:2.346,status:'WAITING',distanceUnit:'mi',primaryColor:'#ff0000'}");
        assertEquals("1,500 Ks", app.primaryText.getText().toString());
        assertEquals("2.35 mi · WAITING", app.secondaryText.getText().toString());
        assertEquals(Color.RED, app.primaryText.getCurrentTextColor());
        assertEquals(Color.LTGRAY, app.secondaryText.getCurrentTextColor());
        // "reddish" makes Color.parseColor throw, and the call answers with an error.
        assertEquals("error NATIVE_ERROR: Unknown color", Dart.call(app, "overlayUpdate", "{secondaryColor:'reddish'}").text);
        Dart.call(app, "overlayStop", "{}");
        assertEquals(shown, windows.getViews().size());
    }

    @Test
    public void overlayDragsAndTapOpensApp() throws Exception {
        MainActivity app = Dart.launch();
        Dart.call(app, "overlayStart", "{}");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) app.overlayLayout.getLayoutParams();
        // Known starting offsets make the drag measurable: a move of (30, 60) should give (40,
        // 80).
        params.x = 10;
        params.y = 20;
        touch(app, MotionEvent.ACTION_DOWN, 100, 200);
        touch(app, MotionEvent.ACTION_MOVE, 130, 260);
        touch(app, MotionEvent.ACTION_UP, 130, 260);
        assertEquals(40, params.x);
        assertEquals(80, params.y);
        // A drag must not count as a tap, so no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        touch(app, MotionEvent.ACTION_DOWN, 50, 50);
        // A move of only (2, 1) between down and up counts as a tap and opens MainActivity.
        touch(app, MotionEvent.ACTION_UP, 52, 51);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void touch(MainActivity app, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and the coordinates
        // matter here.
        app.overlayLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void overlayPermissionReportsAndOpensSettings() throws Exception {
        MainActivity app = Dart.launch();
        // Robolectric starts with overlay drawing disallowed, so the call answers false and opens
        // the settings screen for granting it.
        assertEquals("ok false", Dart.call(app, "overlayPermission", "{}").text);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(app).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals("ok true", Dart.call(app, "overlayIsGranted", "{}").text);
    }

    @Test
    public void pickAnswersPickedUriAndRefusesSecondPick() throws Exception {
        MainActivity app = Dart.launch();
        ShadowActivity activity = shadowOf(app);
        Reply pick = Dart.call(app, "pickGroupAudio", "{}");
        // A second pick while the first is open is refused, and the first reply stays pending.
        assertEquals("error NATIVE_ERROR: Audio picker already open", Dart.call(app, "pickGroupAudio", "{}").text);
        activity.receiveResult(activity.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/audio/7")));
        assertEquals("ok content://media/audio/7", pick.text);
        pick = Dart.call(app, "pickGroupAudio", "{}");
        // A cancelled pick answers null, not an error.
        activity.receiveResult(activity.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("ok null", pick.text);
    }

    @Test
    public void playbackLoopsStopsAndFailedPlayerClearsOnlyCurrent() throws Exception {
        MainActivity app = Dart.launch();
        for (String audio : new String[]{"/music/a.mp3", "content://media/audio/7"}) {
            // Registers a duration of 1000 ms and a preparation delay of 0 for both sources, so
            // ShadowMediaPlayer can prepare them.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(audio)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        assertEquals("ok true", Dart.call(app, "playGroupAudio", "{audio:'/music/a.mp3',loop:true}").text);
        // Idling lets prepareAsync finish, and the prepared listener then starts playback.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer first = app.mediaPlayer;
        assertTrue(first.isPlaying() && first.isLooping());
        Dart.call(app, "playGroupAudio", "{audio:'content://media/audio/7'}");
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer second = app.mediaPlayer;
        // Starting the second source released the first player, which is now in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // A late error from the released player must leave the current player in place.
        new PlayerErrorListener(app).onError(first, 1, 0);
        assertSame(second, app.mediaPlayer);
        // stopSpeech also ends audio: the player is released and cleared, and the engine is
        // stopped.
        assertEquals("ok true", Dart.call(app, "stopSpeech", "{}").text);
        assertNull(app.mediaPlayer);
        assertNull(app.currentAudio);
        assertTrue(shadowOf(app.tts).isStopped());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void speechWaitsForEngineAndFallsBack() throws Exception {
        MainActivity app = Dart.launch();
        ShadowTextToSpeech tts = shadowOf(app.tts);
        // Before the engine reports ready, the call answers false.
        assertEquals("ok false", Dart.call(app, "speakMessage", "{speech:'hi'}").text);
        // Simulates a successful engine init, which sets ttsReady.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag("my-MM"));
        Dart.call(app, "speakMessage", "{language:'my-MM',speech:'mingalaba',fallback:'hello'}");
        assertEquals("mingalaba", tts.getLastSpokenText());
        // th-TH was never made available, so the fallback text is spoken in English, and the call
        // still answers true.
        assertEquals("ok true", Dart.call(app, "speakMessage", "{language:'th-TH',speech:'sawasdee',fallback:'hello'}").text);
        assertEquals("hello", tts.getLastSpokenText());
        assertEquals(Locale.ENGLISH, tts.getCurrentLanguage());
    }
}
