package com.taltavik.rvs.jni;

/**
 * Natives of the SDK's media part: the live channels that viewers receive, the private recording
 * store, cloud recording, the viewers' talk-back audio, and the replies to viewers' commands.
 */
public class NativeMedia {
    public static final int CHANNEL_VIDEO = 1;
    public static final int CHANNEL_AUDIO = 2;

    public static native void setMicProperty(int sampleRate, int channels, int bitsPerSample, int audioType);

    /** A handle of the video or audio channel that encoders write to. */
    public static native long openWriteChannel(int mediaType);

    public static native void writeVideoFrame(long channel, byte[] data, int offset, int length, boolean keyFrame);

    /** Raw frames for motion detection. */
    public static native void writeYUVData(byte[] yuv, int offset, int length);

    /** Reads up to buffer.length bytes of a viewer's talk-back (G.711 mu-law); 0 when none wait. */
    public static native int getRevAudioData(long stream, byte[] buffer);

    public static native void closeRevAudioStream(long stream);

    /** The room (MB) local recordings may take; 0 or less is no limit. */
    public static native void setRecordSpace(long megabytes);

    public static native boolean startCustomRecord(int cameraId, int streamId);

    public static native boolean stopCustomRecord(int cameraId, int streamId);

    public static native void setGpsPosition(String longitude, String latitude, String altitude);

    /** Starts (on) or ends and uploads (off) the cloud recording of a device; false without a package. */
    public static native boolean setCloudRecord(long cid, boolean on);

    public static native void sendCustomData(long remoteCid, String command, byte[] data);

    public static native void submitProcessResult(long remoteId, long uuid, int requestId, int resultCode);
}
