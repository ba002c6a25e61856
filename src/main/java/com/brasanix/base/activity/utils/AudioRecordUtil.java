package com.brasanix.base.activity.utils;

import android.media.MediaRecorder;

public class AudioRecordUtil {

    public static MediaRecorder startRecording(String path) {
        return null; // TODO(issue 6)
    }

    public static void stopRecording(MediaRecorder recorder) {
        // TODO(issue 6)
    }
}
