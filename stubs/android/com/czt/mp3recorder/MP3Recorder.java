// Stand-in for the MP3Recorder library (com.czt.mp3recorder), a device class: records the
// microphone into the given file with android.media.MediaRecorder (AAC audio, which the platform
// player reads whatever the file is called). Where recording is not available (no microphone,
// no permission, a test runtime) the file is still created and the recorder just keeps its state.
package com.czt.mp3recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {

    /** Largest value MediaRecorder.getMaxAmplitude reports. */
    private static final int MAX_AMPLITUDE = 32767;
    /** getVolume reports the amplitude on a 0..2000 scale. */
    private static final int MAX_VOLUME = 2000;

    private final File mRecordFile;
    private MediaRecorder mMediaRecorder;
    private boolean mRecording;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    public synchronized void start() throws IOException {
        if (mRecording) {
            return;
        }
        File dir = mRecordFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (!mRecordFile.exists()) {
            mRecordFile.createNewFile();
        }
        mRecording = true;
        MediaRecorder recorder = null;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(mRecordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            mMediaRecorder = recorder;
        } catch (IOException | RuntimeException e) {
            // no recording device: keep the (empty) file and the recording state
            if (recorder != null) {
                recorder.release();
            }
            mMediaRecorder = null;
        }
    }

    public synchronized void stop() {
        mRecording = false;
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // stopped before any audio arrived: the file stays as it is
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /** Loudness since the last call, 0..2000 (0 when nothing is being recorded). */
    public synchronized int getVolume() {
        if (mMediaRecorder == null) {
            return 0;
        }
        try {
            return mMediaRecorder.getMaxAmplitude() * MAX_VOLUME / MAX_AMPLITUDE;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
