/*
 * Keeps one static MediaPlayer for streaming flash audio, created on first use. playNetAudio
 * resets it and loads a new URL asynchronously, starting playback once it is prepared. stopPlay
 * stops and resets it while keeping it for the next play.
 */
package cn.cyvoza.stockalert.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * The one player of the news flash audio.
 */
public class MediaPlayUtils {
    /**
     * Shared by every caller, so a new playNetAudio cuts off whatever was playing.
     */
    public static MediaPlayer mediaPlayer;

    public static void instance(Context context) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Plays the audio at url once it is prepared; the listeners hear preparing, buffering and the
     * end.
     */
    public static void playNetAudio(Context context, String url, MediaPlayer.OnPreparedListener prepared,
                                    MediaPlayer.OnBufferingUpdateListener buffering,
                                    MediaPlayer.OnCompletionListener completion) {
        instance(context);
        try {
            // reset returns the player to its idle state, which setDataSource requires even when
            // audio was just playing.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // Playback starts before the caller's prepared listener runs.
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                prepared.onPrepared(mp);
            });
            mediaPlayer.setOnBufferingUpdateListener(buffering);
            mediaPlayer.setOnCompletionListener(completion);
            // Returns at once while preparation continues. A failure in setDataSource is only
            // printed, and then no listener is called.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopPlay() {
        if (mediaPlayer != null) {
            try {
                // stop is called only while playing; reset always runs, so the next playNetAudio
                // starts from idle.
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
