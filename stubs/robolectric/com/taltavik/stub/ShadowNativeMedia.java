package com.taltavik.stub;

import com.taltavik.rvs.jni.NativeMedia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the media natives of the SDK's native library, backed by MediaEngine. */
@Implements(NativeMedia.class)
public class ShadowNativeMedia {

    @Implementation
    protected static void setMicProperty(int sampleRate, int channels, int bitsPerSample, int audioType) {
        MediaEngine.sampleRate = sampleRate;
    }

    @Implementation
    protected static long openWriteChannel(int mediaType) {
        return MediaEngine.openChannel(mediaType);
    }

    @Implementation
    protected static void writeVideoFrame(long channel, byte[] data, int offset, int length, boolean keyFrame) {
        MediaEngine.write(channel, data, offset, length, keyFrame);
    }

    @Implementation
    protected static void writeYUVData(byte[] yuv, int offset, int length) {
        synchronized (MediaEngine.class) {
            MediaEngine.yuvFrames++;
        }
    }

    @Implementation
    protected static int getRevAudioData(long stream, byte[] buffer) {
        synchronized (MediaEngine.class) {
            RemoteViewer viewer = MediaEngine.viewerOfTalk(stream);
            if (viewer == null || viewer.talk.size() == 0) {
                return 0;
            }
            byte[] all = viewer.talk.toByteArray();
            int n = Math.min(buffer.length, all.length);
            System.arraycopy(all, 0, buffer, 0, n);
            viewer.talk.reset();
            viewer.talk.write(all, n, all.length - n);
            return n;
        }
    }

    @Implementation
    protected static void closeRevAudioStream(long stream) {
        synchronized (MediaEngine.class) {
            RemoteViewer viewer = MediaEngine.viewerOfTalk(stream);
            if (viewer != null) {
                viewer.talkStream = 0;
                viewer.talk.reset();
            }
        }
    }

    @Implementation
    protected static void setRecordSpace(long megabytes) {
        synchronized (MediaEngine.class) {
            MediaEngine.recordSpaceMb = megabytes;
        }
    }

    @Implementation
    protected static boolean startCustomRecord(int cameraId, int streamId) {
        return MediaEngine.startRecord();
    }

    @Implementation
    protected static boolean stopCustomRecord(int cameraId, int streamId) {
        return MediaEngine.stopRecord();
    }

    @Implementation
    protected static void setGpsPosition(String longitude, String latitude, String altitude) {
        MediaEngine.gps(longitude, latitude, altitude);
    }

    @Implementation
    protected static boolean setCloudRecord(long cid, boolean on) {
        return MediaEngine.cloudRecord(cid, on);
    }

    @Implementation
    protected static void sendCustomData(long remoteCid, String command, byte[] data) {
        RemoteViewer viewer = MediaEngine.viewer(remoteCid);
        if (viewer != null) {
            viewer.customReplies.put(command, data);
        }
    }

    @Implementation
    protected static void submitProcessResult(long remoteId, long uuid, int requestId, int resultCode) {
        RemoteViewer viewer = MediaEngine.viewer(remoteId);
        if (viewer != null) {
            viewer.results.put(requestId, resultCode);
        }
    }
}
