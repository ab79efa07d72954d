package com.taltavik.stub;

import com.taltavik.rvs.streamer.codec.AACEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native AAC encoder: a pass-through codec that writes the PCM it is given
 * (16-bit little-endian) as the audio frame of the channel, so what was recorded plays back.
 */
@Implements(AACEncoder.class)
public class ShadowAACEncoder {
    private static boolean ready;

    @Implementation
    protected static int init(int bitRate, int channels, int sampleRate, int audioFormat) {
        ready = true;
        return 0;
    }

    @Implementation
    protected static void writeAudioData(long channel, short[] buffer, int size) {
        byte[] bytes = new byte[size * 2];
        for (int i = 0; i < size; i++) {
            bytes[2 * i] = (byte) buffer[i];
            bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
        }
        writeAudioData2(channel, bytes, bytes.length);
    }

    @Implementation
    protected static void writeAudioData2(long channel, byte[] buffer, int size) {
        if (ready && size > 0) {
            MediaEngine.write(channel, buffer, 0, size, true);
        }
    }

    @Implementation
    protected static void destroy() {
        ready = false;
    }
}
