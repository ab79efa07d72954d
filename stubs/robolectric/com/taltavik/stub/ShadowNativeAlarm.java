package com.taltavik.stub;

import com.taltavik.rvs.jni.NativeAlarm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native alarm snapshot: after init, a snapshot of a channel is the last frame
 * a viewer of it received (its length is returned, -1 when there is none or before init).
 */
@Implements(NativeAlarm.class)
public class ShadowNativeAlarm {
    private boolean ready;

    @Implementation
    protected int init() {
        ready = true;
        return 0;
    }

    @Implementation
    protected int destroy() {
        ready = false;
        return 0;
    }

    @Implementation
    protected int snapOneJpg(int channel) {
        synchronized (MediaEngine.class) {
            if (!ready || MediaEngine.viewers.isEmpty() || MediaEngine.viewers.get(0).videoFrames.isEmpty()) {
                return -1;
            }
            java.util.List<byte[]> frames = MediaEngine.viewers.get(0).videoFrames;
            return frames.get(frames.size() - 1).length;
        }
    }
}
