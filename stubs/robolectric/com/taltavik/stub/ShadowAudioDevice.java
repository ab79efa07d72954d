package com.taltavik.stub;

import com.selvavan.escort.avs.audio.AudioDevice;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Date;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native echo-cancelling audio engine behind AudioDevice: a pass-through. As the
 * engine does, it reads the microphone and feeds the speaker through AudioDevice's own
 * recordAudio/playAudio (320-byte blocks in _recBuffer/_playBuffer); getAecData hands the
 * microphone audio on unchanged and putPlayData2 plays what it is given, keeping what arrives
 * before the track plays until it does.
 */
@Implements(AudioDevice.class)
public class ShadowAudioDevice {
    private static final int BLOCK = 320;
    @RealObject
    private AudioDevice real;
    private boolean recording;
    private boolean playing;
    private long startMillis;
    private long produced;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final ByteArrayOutputStream queued = new ByteArrayOutputStream();

    @Implementation
    protected int init() {
        return 0;
    }

    @Implementation
    protected synchronized int start(boolean isNeedPlay, boolean isNeedRecord) {
        playing = isNeedPlay;
        recording = isNeedRecord;
        return 0;
    }

    @Implementation
    protected synchronized int stop() {
        playing = false;
        recording = false;
        return 0;
    }

    @Implementation
    protected int destroy() {
        return 0;
    }

    @Implementation
    protected int startRecord() {
        recording = true;
        return 0;
    }

    @Implementation
    protected int stopRecord() {
        recording = false;
        return 0;
    }

    @Implementation
    protected synchronized int startPlay() {
        playing = true;
        playQueued();
        return 0;
    }

    @Implementation
    protected synchronized int stopPlay() {
        playing = false;
        return 0;
    }

    @Implementation
    protected int getAecData(byte[] smp, int smpsz) {
        if (!recording) {
            return 0;
        }
        // As a microphone does, it gives sampleRate 16-bit samples a second and no more.
        int rate = ReflectionHelpers.getField(real, "audioRecordSampleRate");
        if (startMillis == 0) {
            startMillis = new Date().getTime();
        }
        if (new Date().getTime() < startMillis + produced * 1000L / (rate * 2L)) {
            return 0;
        }
        produced += smpsz;
        ByteBuffer rec = ReflectionHelpers.getField(real, "_recBuffer");
        byte[] block = new byte[BLOCK];
        while (pending.size() < smpsz) {
            int ret = ReflectionHelpers.callInstanceMethod(real, "recordAudio", ClassParameter.from(int.class, BLOCK));
            if (ret < 0) {
                return 0;
            }
            rec.rewind();
            rec.get(block);
            pending.write(block, 0, BLOCK);
        }
        byte[] all = pending.toByteArray();
        System.arraycopy(all, 0, smp, 0, smpsz);
        pending.reset();
        pending.write(all, smpsz, all.length - smpsz);
        return smpsz;
    }

    @Implementation
    protected synchronized int putPlayData(byte[] smp, int smpsz) {
        if (!playing) {
            return -1;
        }
        queued.write(smp, 0, smpsz);
        playQueued();
        return smpsz;
    }

    /** Plays the queued blocks; what the track isn't playing yet waits, as in the engine's buffer. */
    private void playQueued() {
        byte[] all = queued.toByteArray();
        ByteBuffer play = ReflectionHelpers.getField(real, "_playBuffer");
        int off = 0;
        while (playing && off < all.length) {
            int len = Math.min(BLOCK, all.length - off);
            play.rewind();
            play.put(all, off, len);
            for (int i = len; i < BLOCK; i++) {
                play.put((byte) 0);
            }
            play.rewind();
            if ((int) ReflectionHelpers.callInstanceMethod(real, "playAudio", ClassParameter.from(int.class, len)) == -2) {
                break;
            }
            off += len;
        }
        queued.reset();
        queued.write(all, off, all.length - off);
    }

    @Implementation
    protected int putPlayData2(short[] smp, int smpsz) {
        byte[] bytes = new byte[smpsz * 2];
        for (int i = 0; i < smpsz; i++) {
            bytes[2 * i] = (byte) smp[i];
            bytes[2 * i + 1] = (byte) (smp[i] >> 8);
        }
        return putPlayData(bytes, bytes.length);
    }
}
