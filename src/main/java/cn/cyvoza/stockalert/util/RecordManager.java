/*
 * Records one voice clip to a cache file, plays it back, and reports each step as a number to an
 * optional listener. onRecording clears any earlier clip through deleteFile, then starts a
 * MediaRecorder on a new file. stopRecord finishes that file. startPlayAudio, pausePlayAudio,
 * continueAudio and stopPlayAudio then drive a MediaPlayer over the same file. Playback starts
 * only when getRecordFile finds a finished file on disk. deleteFile releases both the recorder and
 * the player and removes the file.
 */
package cn.cyvoza.stockalert.util;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice comment to a file and plays it back, telling the listener each state:
 * 1 recording, 2 recorded, 3 playing, 4 paused, 5 playing again, 6 played to the end.
 */
public class RecordManager {

    public interface RecordStatusListener {
        void recoredState(int recoredState);
    }

    private final Context context;
    /**
     * Recorder and player are each null whenever they are not in use; the methods below check this
     * before acting.
     */
    private RecordStatusListener listener;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private File recordFile;

    public RecordManager(Context context, Dialog dialog) {
        this.context = context;
    }

    public void setRecordStatusListener(RecordStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Every state number goes through here, so with no listener set the states are silently
     * skipped.
     */
    private void state(int state) {
        if (listener != null) listener.recoredState(state);
    }

    /** Starts a new recording in the app's cache folder. */
    public void onRecording() {
        // Keeps only one clip at a time: any recording, playback or old file is cleared first.
        deleteFile();
        // A millisecond timestamp keeps each new file name distinct; the .aac suffix matches the
        // AAC_ADTS output set below.
        recordFile = new File(context.getCacheDir(), "record_" + System.currentTimeMillis() + ".aac");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, format, encoder, file, then prepare and
            // start. State 1 is reported only after start succeeds.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            state(1);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            recordFile = null;
        }
    }

    public void stopRecord() {
        // Calling stop without a running recording does nothing.
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            recordFile.delete();
            recordFile = null;
            return;
        }
        releaseRecorder();
        state(2);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /** The recording, or null when there is none. */
    public File getRecordFile() {
        // Also null when the file was removed from disk by other means.
        return recordFile != null && recordFile.exists() ? recordFile : null;
    }

    public void startPlayAudio() {
        if (getRecordFile() == null) return;
        // Releases any earlier player first, which reports 6 before the new 3.
        stopPlayAudio();
        player = new MediaPlayer();
        try {
            player.setDataSource(recordFile.getAbsolutePath());
            // At the natural end the player is released and 6 is reported, just as with a manual
            // stop.
            player.setOnCompletionListener(mp -> stopPlayAudio());
            player.prepare();
            player.start();
            state(3);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On a load or prepare failure the player is released and no state is sent.
            player.release();
            player = null;
        }
    }

    public void pausePlayAudio() {
        if (player != null && player.isPlaying()) {
            player.pause();
            state(4);
        }
    }

    public void continueAudio() {
        // Resumes a paused player from where it stopped. It reports 5 whenever a player exists,
        // whether or not it was paused.
        if (player != null) {
            player.start();
            state(5);
        }
    }

    public void stopPlayAudio() {
        if (player != null) {
            player.release();
            player = null;
            state(6);
        }
    }

    /** Stops everything and drops the recording. */
    public void deleteFile() {
        releaseRecorder();
        // Released directly instead of through stopPlayAudio, so clearing a clip sends no state 6.
        if (player != null) {
            player.release();
            player = null;
        }
        if (recordFile != null) {
            recordFile.delete();
            recordFile = null;
        }
    }
}
