package com.selvavan.escort.avs.widget;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.taltavik.rvs.streamer.Media;

/**
 * Plays the audio of a playback stream: a thread reads the decoded 16-bit PCM that is due from
 * the SDK and writes it to an AudioTrack at the given rate, until the stream is over or
 * deinitAudio.
 */
public class AudioThread {
    private final int sampleRate;
    private final int channels;
    private final long streamId;
    private final Media media;
    private final long decoder;
    private volatile boolean running;
    private Thread thread;

    public AudioThread(int sampleRate, int channels, long streamId, Media media, long audioDecoderHandle) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.streamId = streamId;
        this.media = media;
        this.decoder = audioDecoderHandle;
    }

    public void startPlayAudio() {
        int channelMask = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int size = Math.max(AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT), 4096);
        final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelMask,
                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        running = true;
        thread = new Thread(() -> {
            byte[] buffer = new byte[size];
            try {
                track.play();
                while (running) {
                    int length = media.getAudioFrame(streamId, decoder, buffer);
                    if (length > 0) {
                        track.write(buffer, 0, length);
                    } else if (length < 0) {
                        break;
                    } else {
                        Thread.sleep(10);
                    }
                }
            } catch (InterruptedException e) {
                // deinitAudio
            } finally {
                track.stop();
                track.release();
            }
        }, "AudioThread");
        thread.start();
    }

    public void deinitAudio() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
