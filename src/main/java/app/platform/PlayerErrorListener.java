/*
 * Handles a playback error by releasing the failing player. When that player is the activity's
 * current one, it also clears the activity's player and audio references.
 */
package app.platform;

import android.media.MediaPlayer;

import com.sixbict.kilometer.MainActivity;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final MainActivity activity;

    public PlayerErrorListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        MainActivity mainActivity = this.activity;
        // The identity check stops an old player's error from clearing a newer player.
        if (mainActivity.mediaPlayer == mediaPlayer) {
            mainActivity.mediaPlayer = null;
            mainActivity.currentAudio = null;
        }
        mediaPlayer.release();
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true;
    }
}
