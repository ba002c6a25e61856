/*
 * Static pair of calls: startRecording returns the recorder, which the caller later passes to
 * stopRecording.
 */
package com.brasanix.base.activity.utils;

import android.media.MediaRecorder;

import com.brasanix.forum.android.util.MCLogUtil;

/**
 * Records the microphone as AMR into a file.
 */
public class AudioRecordUtil {

    public static MediaRecorder startRecording(String path) {
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, output format, encoder and output file, then
            // prepare and start. Any other order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            MCLogUtil.e("AudioRecordUtil", "start: " + e);
        }
        return recorder;
    }

    /** Stops and releases the recorder; one that never started is only released. */
    public static void stopRecording(MediaRecorder recorder) {
        if (recorder == null) {
            return;
        }
        try {
            // stop throws when the recorder was not recording or captured nothing; catching it
            // lets release always run.
            recorder.stop();
        } catch (RuntimeException e) {
            MCLogUtil.e("AudioRecordUtil", "stop: " + e);
        }
        recorder.release();
    }
}
