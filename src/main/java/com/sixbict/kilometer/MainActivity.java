/*
 * Native side of a Flutter-style method channel. onCreate gives the channel a MainChannelHandler
 * built with this activity, and the tests reach the public methods and fields below through that
 * handler. Replies that must wait for another screen are parked in audioPickCallback or
 * permissionCallback until onActivityResult answers them. Overlay state lives in overlayLayout and
 * its two text views, audio in mediaPlayer and currentAudio, and speech in tts and ttsReady. The
 * channel has no handler until onCreate runs, so calls must come after launch.
 */
package com.sixbict.kilometer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.platform.MainChannelHandler;
import app.platform.OverlayDragListener;
import app.platform.PlayerErrorListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import o1.MethodChannel;

public class MainActivity extends Activity {
    /**
     * Created with the activity so callers can hold it early; the handler is attached only in
     * onCreate.
     */
    public final MethodChannel channel = new MethodChannel();
    /**
     * Each get() asks the application context again; the tests use this same supplier to inspect
     * the windows that were added.
     */
    public final Supplier<WindowManager> windowManagerProvider = () -> getApplicationContext().getSystemService(WindowManager.class);
    /**
     * Pending reply for the audio picker; null means no pick is waiting.
     */
    public K0.k_2 audioPickCallback;
    public K0.k_2 permissionCallback;
    public TextToSpeech tts;
    /**
     * Set from the engine's init callback, which can arrive after onCreate returns; it stays false
     * until that callback reports SUCCESS, and stays false after a failed init.
     */
    public boolean ttsReady;
    public MediaPlayer mediaPlayer;
    public String currentAudio;
    /**
     * Set by showOverlay only after the view is added; updateDisplay and applyColors do nothing
     * while it is null.
     */
    public LinearLayout overlayLayout;
    public TextView primaryText;
    public TextView secondaryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel.setMethodCallHandler(new MainChannelHandler(0, this));
        tts = new TextToSpeech(this, status -> ttsReady = status == TextToSpeech.SUCCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is tied to one pending reply; a result with another code, or with no
        // reply waiting, is ignored.
        if (requestCode == 410 && audioPickCallback != null) {
            K0.k_2 reply = audioPickCallback;
            // The field is cleared before the reply runs, so a pick started from inside the reply
            // finds the slot free and the same result cannot answer twice.
            audioPickCallback = null;
            // A cancelled pick, or one that returns no data, answers null rather than an error.
            reply.d(resultCode == RESULT_OK && data != null && data.getData() != null ? data.getData().toString() : null);
        } else if (requestCode == 411 && permissionCallback != null) {
            K0.k_2 reply = permissionCallback;
            permissionCallback = null;
            // Answers TRUE whatever resultCode says, so the caller learns only that the screen has
            // returned.
            reply.d(Boolean.TRUE);
        }
    }

    // Adds the floating fare window once; a second call leaves the shown one.
    public void showOverlay() {
        if (overlayLayout != null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Turns 8 dp into pixels; the int cast truncates, so density 2.0 gives 16 px and density
        // 1.5 gives 12.
        int padding = (int) (8 * density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFF202020);
        layout.setPadding(padding, padding, padding, padding);
        primaryText = new TextView(this);
        primaryText.setTextColor(Color.WHITE);
        primaryText.setTextSize(18);
        secondaryText = new TextView(this);
        secondaryText.setTextColor(Color.LTGRAY);
        layout.addView(primaryText);
        layout.addView(secondaryText);
        // An application-overlay window needs the draw-over-apps permission. FLAG_NOT_FOCUSABLE
        // leaves key input with the window underneath, while touches still reach the layout.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With TOP|START gravity, params.x and params.y are offsets from the top-left corner. The
        // drag test moves the touch by (30, 60) and expects (10, 20) to become (40, 80).
        params.gravity = Gravity.TOP | Gravity.START;
        layout.setOnTouchListener(new OverlayDragListener(new int[1], params, new int[1], new float[1], new float[1], this, layout, density));
        windowManagerProvider.get().addView(layout, params);
        // Stored only after addView returns, so if the add throws, the field stays null and a
        // later call tries again.
        overlayLayout = layout;
    }

    // For example "1,500 Ks" and "2.35 km · ON TRIP"; a null number shows as "--".
    public void updateDisplay(Number fare, Number distance, String status, String currency, String distanceUnit) {
        if (overlayLayout == null) {
            return;
        }
        // Locale.US fixes comma grouping and a dot decimal whatever the device locale; %,.0f
        // rounds half up, so 1234.5 shows as "1,235".
        primaryText.setText((fare == null ? "--" : String.format(Locale.US, "%,.0f", fare.doubleValue())) + " " + currency);
        secondaryText.setText((distance == null ? "--" : String.format(Locale.US, "%.2f", distance.doubleValue())) + " " + distanceUnit + " · " + status);
    }

    public void applyColors(String primaryColor, String secondaryColor) {
        if (overlayLayout == null) {
            return;
        }
        // A null color leaves that text's color unchanged. Color.parseColor throws
        // IllegalArgumentException for text it cannot read, and the primary color is applied
        // before the secondary is parsed, so a bad secondary keeps a good primary.
        if (primaryColor != null) {
            primaryText.setTextColor(Color.parseColor(primaryColor));
        }
        if (secondaryColor != null) {
            secondaryText.setTextColor(Color.parseColor(secondaryColor));
        }
    }

    public void showWaitingWarning(Map map) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists does not replace it, so each warning can
        // repeat this call.
        manager.createNotificationChannel(new NotificationChannel("alerts", "Alerts", NotificationManager.IMPORTANCE_HIGH));
        // The fixed id 2 makes a new warning replace the previous one rather than stack. A missing
        // title or message shows as an empty string, and auto-cancel dismisses the warning when it
        // is tapped.
        manager.notify(2, new Notification.Builder(this, "alerts").setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle(Objects.toString(map.get("title"), "")).setContentText(Objects.toString(map.get("message"), ""))
                .setAutoCancel(true).build());
    }

    public boolean saveImageToGallery(String path) throws IOException {
        String name = new File(path).getName();
        // The source is opened first, so a missing file throws FileNotFoundException before any
        // MediaStore row is inserted.
        try (InputStream in = new FileInputStream(path)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            // The MIME type is guessed from the file name's extension, so "receipt.png" gives
            // "image/png".
            values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(name));
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                // Both streams close through try-with-resources and any IOException reaches the
                // caller, so true is returned only after the whole copy.
                in.transferTo(out);
            }
        }
        return true;
    }

    // Replaces any player already playing; the error listener also clears a player that ends.
    public boolean playAudio(String audio, boolean loop) throws IOException {
        if (mediaPlayer != null) {
            // The old player is released before the replacement is made; its listener may still
            // fire later for a player that is no longer current.
            mediaPlayer.release();
        }
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        currentAudio = audio;
        PlayerErrorListener clear = new PlayerErrorListener(this);
        player.setOnErrorListener(clear);
        // Completion goes through the same listener as errors, with what and extra both 0.
        player.setOnCompletionListener(done -> clear.onError(done, 0, 0));
        // Playback starts only once asynchronous preparation finishes; with looping on, completion
        // does not fire.
        player.setOnPreparedListener(MediaPlayer::start);
        player.setLooping(loop);
        player.setDataSource(this, Uri.parse(audio));
        // prepareAsync returns at once, so true means the player was set up, not that sound is
        // playing; preparation errors arrive later through the error listener.
        player.prepareAsync();
        return true;
    }
}
