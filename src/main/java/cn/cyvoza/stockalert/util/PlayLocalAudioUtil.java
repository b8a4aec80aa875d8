/*
 * Holds one static player for the raw fc_gather sound, created with the application context.
 * playAudio rewinds and starts it, playPause pauses it, and onDestroy releases it so the next play
 * builds a fresh one.
 */
package cn.cyvoza.stockalert.util;

import android.content.Context;
import android.media.MediaPlayer;

import cn.cyvoza.stockalert.R;

/**
 * The sound of collecting FC balls on the star planet.
 */
public class PlayLocalAudioUtil {
    public static MediaPlayer player;

    public static void instance(Context context) {
        if (player == null) {
            // MediaPlayer.create returns null when the sound can't be prepared, which is why
            // playAudio checks for null.
            player = MediaPlayer.create(context.getApplicationContext(), R.raw.fc_gather);
        }
    }

    /** Plays the sound from its start. */
    public static void playAudio(Context context) {
        instance(context);
        if (player != null) {
            // Rewinds first, so repeated collections each play from the beginning.
            player.seekTo(0);
            player.start();
        }
    }

    public static void playPause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
