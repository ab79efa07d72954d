package com.taltavik.rvs.jni;

import com.taltavik.rvs.streamer.bean.CalendarInfo;
import com.taltavik.rvs.streamer.bean.LocalRecordVideoFile;
import com.taltavik.rvs.streamer.bean.MediaDataDesc;

/**
 * Natives of the SDK's local recording store and of playback: the lists, GPS points and deletes
 * of the local recordings (answers as record messages), and the streams that play a recording,
 * with their pass-through decoders.
 */
public class NativeLocalRecord {
    public static final int DECODER_VIDEO = 1;
    public static final int DECODER_AUDIO = 2;

    /** Lists the recordings made between two times (yyyy-MM-dd HH:mm:ss); returns the request id. */
    public static native long getLocalVideoList(int cameraId, int type, int count, String startTime, String endTime);

    /** The days that have recordings. */
    public static native CalendarInfo[] getCalendarInfoList();

    /** The recordings of some events. */
    public static native LocalRecordVideoFile[] getRecordFileList(String[] eventIds, int count);

    /** The GPS points of a day (yyyy-MM-dd), at most one each interval seconds of a recording; returns the request id. */
    public static native long getGpsInfoList(int cameraId, int type, int interval, String day);

    /** Deletes recordings by name; returns the request id. */
    public static native long deleteFiles(String[] names);

    /** Deletes the recordings of a day (yyyy-MM-dd); returns the request id. */
    public static native long deleteDay(String day);

    /** Opens a stream that plays a recording; its state comes as rev-audio status. */
    public static native long openFile(String name);

    public static native MediaDataDesc getStreamDesc(long stream);

    public static native long createDecoder(int kind);

    public static native void destroyDecoder(long decoder);

    /** Sets the rate the stream's audio is read at; returns 0, or -1 for an unknown stream. */
    public static native int resampleAudio(long stream, int channel, int depth, int srcRate, int dstRate);

    public static native void pauseStream(long stream);

    public static native void resumeStream(long stream);

    public static native void seekStream(long stream, int ms);

    public static native void closeStream(long stream);

    /**
     * Copies the newest video frame due into buffer and its time (ms into the recording) into
     * time[0]; returns its length, 0 when no new frame is due, -1 once the stream is over.
     */
    public static native int readVideoFrame(long stream, byte[] buffer, long[] time);

    /** Copies the audio due (16-bit PCM) into buffer; returns its length, 0 when none is due, -1 once over. */
    public static native int readAudioFrame(long stream, long decoder, byte[] buffer);

    /** Writes a recording as an MP4 file; returns 0, or -1 when it can't. */
    public static native int exportMp4(String name, String outPath);
}
