package com.taltavik.rvs.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.taltavik.rvs.internal.RvsLog;

/**
 * The SDK's microphone and speaker: a record thread hands each block of microphone PCM to
 * AuidoCallback.onPcmOutput (to be encoded), a play thread asks onPcmInput for PCM to play
 * (a viewer's talk-back). Both start paused; resume/pause switch them.
 */
public class AudioIOHandler {
    private static final int SAMPLE_RATE = 8000;
    private static AudioIOHandler instance;

    /** PCM in from the remote side (to play) and out from the microphone (to send). */
    public interface AuidoCallback {
        int onPcmInput(short[] pcm, int len);

        void onPcmOutput(short[] pcm, int len);
    }

    private AuidoCallback callback;
    private int inSize;
    private int outSize;
    private AudioRecord record;
    private AudioTrack track;
    private volatile boolean running;
    private volatile boolean recording;
    private volatile boolean playing;
    private Thread recordThread;
    private Thread playThread;

    private AudioIOHandler(Context context) {
    }

    public static synchronized AudioIOHandler getInstance(Context context) {
        if (instance == null) {
            instance = new AudioIOHandler(context);
        }
        return instance;
    }

    public void setAuidoCallback(AuidoCallback callback, int inSize, int outSize) {
        this.callback = callback;
        this.inSize = inSize;
        this.outSize = outSize;
    }

    /** Opens microphone and speaker; play and record say whether each starts running. */
    public synchronized void startAudio(boolean play, boolean record) {
        releaseAudio();
        try {
            int recBuf = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            this.record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(recBuf, outSize * 2));
            int playBuf = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(playBuf, inSize * 2), AudioTrack.MODE_STREAM);
        } catch (RuntimeException e) {
            RvsLog.e(AudioIOHandler.class, "startAudio()", "audio device failed: " + e);
            return;
        }
        running = true;
        recordThread = new Thread(this::recordLoop, "rvs-audio-record");
        playThread = new Thread(this::playLoop, "rvs-audio-play");
        recordThread.start();
        playThread.start();
        if (record) {
            resumeAudioRecord();
        }
        if (play) {
            resumeAudioPlay();
        }
    }

    private void recordLoop() {
        short[] pcm = new short[outSize];
        while (running) {
            int n = recording ? record.read(pcm, 0, pcm.length) : 0;
            if (n > 0 && callback != null) {
                callback.onPcmOutput(pcm, n);
            } else if (!pause(20)) {
                return;
            }
        }
    }

    private void playLoop() {
        short[] pcm = new short[inSize];
        while (running) {
            int n = playing && callback != null ? callback.onPcmInput(pcm, pcm.length) : 0;
            if (n > 0) {
                track.write(pcm, 0, n);
            } else if (!pause(5)) {
                return;
            }
        }
    }

    private boolean pause(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    public synchronized void releaseAudio() {
        running = false;
        for (Thread thread : new Thread[]{recordThread, playThread}) {
            if (thread != null) {
                thread.interrupt();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        recordThread = null;
        playThread = null;
        recording = false;
        playing = false;
        if (record != null) {
            record.release();
            record = null;
        }
        if (track != null) {
            track.release();
            track = null;
        }
    }

    public void resumeAudioRecord() {
        if (record != null && !recording) {
            record.startRecording();
            recording = true;
        }
    }

    public void pauseAudioRecord() {
        if (record != null && recording) {
            recording = false;
            record.stop();
        }
    }

    public void resumeAudioPlay() {
        if (track != null && !playing) {
            track.play();
            playing = true;
        }
    }

    public void pauseAudioPlay() {
        if (track != null && playing) {
            playing = false;
            track.pause();
            track.flush();
        }
    }
}
