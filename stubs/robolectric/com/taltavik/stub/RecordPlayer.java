package com.taltavik.stub;

import android.os.SystemClock;

import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.msg.MediaMsg;
import com.taltavik.rvs.streamer.constant.MediaStreamState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the playback streams inside the SDK's native library: a stream plays one
 * recording of the private recording store (RecordStore, local or cloud) on the clock, can be
 * paused, resumed and moved, and hands out the frames that are due. The decoders are
 * pass-through, so a frame comes out as it was recorded (NV21 video, 16-bit PCM audio), the audio
 * at the rate the app asks for. A stream reports CREATED when it opens and CLOSED when it has
 * played to its end (or can't be played) as the SDK's rev-audio status.
 */
public final class RecordPlayer {
    /** Stream ids sit apart from the talk-back stream ids of the media engine. */
    private static final long FIRST_STREAM = 0x50000001L;

    static final class Stream {
        final long id;
        final RecordStore.Recording recording;
        final long duration;
        final List<RecordStore.Frame> video;
        final List<RecordStore.Frame> audio;
        final int sampleRate;
        final int channels;
        int readRate;
        long position;
        long clockAt;
        boolean paused;
        boolean over;
        int nextVideo;
        int nextAudio;

        Stream(long id, File dir) {
            this.id = id;
            recording = RecordStore.recording(dir);
            duration = recording.end - recording.start;
            video = RecordStore.videoFrames(dir);
            audio = RecordStore.audioFrames(dir);
            int[] format = RecordStore.audioFormat(dir);
            sampleRate = format[0];
            channels = format[1];
            readRate = sampleRate;
            clockAt = SystemClock.uptimeMillis();
        }

        long timeOf(RecordStore.Frame frame) {
            return frame.time - recording.start;
        }

        /** Where the stream is now, in ms into the recording. */
        long position() {
            long now = SystemClock.uptimeMillis();
            if (!paused) {
                position = Math.min(duration, position + now - clockAt);
            }
            clockAt = now;
            return position;
        }
    }

    private static final Map<Long, Stream> streams = new HashMap<>();
    private static final Set<Long> decoders = new HashSet<>();
    private static long nextStream = FIRST_STREAM;
    private static long nextDecoder = 1;

    private RecordPlayer() {
    }

    static synchronized void reset() {
        streams.clear();
        decoders.clear();
        nextStream = FIRST_STREAM;
        nextDecoder = 1;
    }

    /** Opens a stream on a recording folder; a folder that is no finished recording closes at once. */
    public static synchronized long open(File dir) {
        long id = nextStream++;
        if (dir == null || !new File(dir, "info").exists() || RecordStore.recording(dir).end == 0) {
            status(id, MediaStreamState.CLOSED, -1);
            return id;
        }
        streams.put(id, new Stream(id, dir));
        status(id, MediaStreamState.CREATED, 0);
        return id;
    }

    private static void status(long id, MediaStreamState state, int code) {
        VendorServer.post(CbpSys.MODULE_MEDIA, MediaMsg.MSG_Type.EN_CBMD_MSG_NTFY_REV_AUDIO,
                MediaMsg.MSG_Tag.EN_CBMD_MCE_HANDLE, id, MediaMsg.MSG_Tag.EN_CBMD_MCE_PEER_CID, 0L,
                MediaMsg.MSG_Tag.EN_CBMD_MCE_PLAYER_STATUS, state.intValue(), MediaMsg.MSG_Tag.EN_CBMD_MCE_STATUS_CODE, code);
    }

    static synchronized Stream stream(long id) {
        return streams.get(id);
    }

    static synchronized void close(long id) {
        streams.remove(id);
    }

    static synchronized void pause(long id, boolean paused) {
        Stream stream = streams.get(id);
        if (stream != null) {
            stream.position();
            stream.paused = paused;
        }
    }

    static synchronized void seek(long id, int ms) {
        Stream stream = streams.get(id);
        if (stream == null) {
            return;
        }
        stream.position = Math.max(0, Math.min(stream.duration, ms));
        stream.clockAt = SystemClock.uptimeMillis();
        stream.nextVideo = 0;
        while (stream.nextVideo < stream.video.size() && stream.timeOf(stream.video.get(stream.nextVideo)) < stream.position) {
            stream.nextVideo++;
        }
        stream.nextAudio = 0;
        while (stream.nextAudio < stream.audio.size() && stream.timeOf(stream.audio.get(stream.nextAudio)) < stream.position) {
            stream.nextAudio++;
        }
    }

    static synchronized long createDecoder() {
        long decoder = nextDecoder++;
        decoders.add(decoder);
        return decoder;
    }

    static synchronized void destroyDecoder(long decoder) {
        decoders.remove(decoder);
    }

    static synchronized int readVideo(long id, byte[] buffer, long[] time) {
        Stream stream = streams.get(id);
        if (stream == null || stream.over) {
            return -1;
        }
        long position = stream.position();
        int due = -1;
        for (int i = stream.nextVideo; i < stream.video.size() && stream.timeOf(stream.video.get(i)) <= position; i++) {
            due = i;
        }
        if (due < 0) {
            if (position >= stream.duration) {
                stream.over = true;
                status(id, MediaStreamState.CLOSED, 0);
                return -1;
            }
            return 0;
        }
        RecordStore.Frame frame = stream.video.get(due);
        stream.nextVideo = due + 1;
        int length = Math.min(buffer.length, frame.data.length);
        System.arraycopy(frame.data, 0, buffer, 0, length);
        time[0] = stream.timeOf(frame);
        return length;
    }

    /** The audio due, resampled (linearly) from the recording's rate to the stream's read rate. */
    static synchronized int readAudio(long id, long decoder, byte[] buffer) {
        Stream stream = streams.get(id);
        if (stream == null || stream.over || !decoders.contains(decoder)) {
            return -1;
        }
        long position = stream.position();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        int frameBytes = 2 * stream.channels;
        while (stream.nextAudio < stream.audio.size() && stream.timeOf(stream.audio.get(stream.nextAudio)) <= position) {
            byte[] data = stream.audio.get(stream.nextAudio).data;
            int inFrames = data.length / frameBytes;
            int outFrames = (int) ((long) inFrames * stream.readRate / stream.sampleRate);
            if ((pcm.size() + outFrames * frameBytes) > buffer.length && pcm.size() > 0) {
                break;
            }
            for (int out = 0; out < outFrames; out++) {
                double at = (double) out * stream.sampleRate / stream.readRate;
                int i0 = (int) at;
                int i1 = Math.min(i0 + 1, inFrames - 1);
                double w = at - i0;
                for (int c = 0; c < stream.channels; c++) {
                    int s0 = sample(data, (i0 * stream.channels + c) * 2);
                    int s1 = sample(data, (i1 * stream.channels + c) * 2);
                    int s = (int) Math.round(s0 + (s1 - s0) * w);
                    pcm.write(s & 0xff);
                    pcm.write((s >> 8) & 0xff);
                }
            }
            stream.nextAudio++;
        }
        byte[] bytes = pcm.toByteArray();
        int length = Math.min(buffer.length, bytes.length);
        System.arraycopy(bytes, 0, buffer, 0, length);
        return length;
    }

    private static int sample(byte[] data, int at) {
        return (short) ((data[at] & 0xff) | (data[at + 1] << 8));
    }

    static synchronized int setReadRate(long id, int rate) {
        Stream stream = streams.get(id);
        if (stream == null || rate <= 0) {
            return -1;
        }
        stream.readRate = rate;
        return 0;
    }
}
