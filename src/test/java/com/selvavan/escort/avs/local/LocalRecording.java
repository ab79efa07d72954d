package com.selvavan.escort.avs.local;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.streamer.Media;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.codec.AACEncoder;
import com.taltavik.rvs.streamer.codec.VideoType;
import com.taltavik.rvs.streamer.param.StreamProperty;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: records through the SDK's recording path (the channels the encoders write to, with
 * the GPS position) into the private recording store, and waits for the app's own threads.
 */
final class LocalRecording {
    static final int WIDTH = 32;
    static final int HEIGHT = 24;
    static final int RATE = 8000;

    private LocalRecording() {
    }

    /** Starts the SDK, and sets the test clock (which the native stand-ins keep) to the wall time the app reads. */
    static void start() {
        Streamer.getStreamer().init(RuntimeEnvironment.getApplication());
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Streamer.getStreamer().getMedia().setCameraStreamProperty(new StreamProperty(WIDTH, HEIGHT, 0, 64000, 10, 30, VideoType.H264));
        AACEncoder.init(64000, 1, RATE, 16);
    }

    /** Records seconds of video (10 frames a second, the first byte of each its number) and audio at a place. */
    static void record(int seconds, double latitude, double longitude) {
        record(seconds, String.valueOf(latitude), String.valueOf(longitude));
    }

    /** The same with the position as the SDK keeps it; empty while the phone has no fix. */
    static void record(int seconds, String latitude, String longitude) {
        Media media = Streamer.getStreamer().getMedia();
        media.setGpsPostion(longitude, latitude, "10");
        long video = media.getVideoWriteChannel();
        long audio = media.getAudioWriteChannel();
        media.startCustomRecord(0, 0);
        for (int i = 0; i < seconds * 10; i++) {
            byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
            frame[0] = (byte) i;
            NativeMedia.writeVideoFrame(video, frame, 0, frame.length, i % 10 == 0);
            short[] pcm = new short[RATE / 10];
            for (int s = 0; s < pcm.length; s++) {
                pcm[s] = (short) (1000 * Math.sin(s / 4.0));
            }
            AACEncoder.writeAudioData(audio, pcm, pcm.length);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        media.stopCustomRecord(0, 0);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Runs the main looper (and lets the app's worker threads post to it) until done, at most 5 s of wall time. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets ms of clock time pass on the main looper, in 20 ms steps. */
    static void play(long ms) {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
