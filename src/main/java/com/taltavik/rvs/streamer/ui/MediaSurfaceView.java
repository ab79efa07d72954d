package com.taltavik.rvs.streamer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The SDK's camera view, the base of an app's capture view; VideoSize names the frame sizes that
 * the SDK's capture (MediaService) opens the camera with.
 */
public class MediaSurfaceView extends SurfaceView {

    public enum VideoSize {
        VIDEO_320P,
        VIDEO_480P,
        VIDEO_720P,
        VIDEO_1080P;

        /** {width, height} of a size. */
        public static int[] getVideoSize(VideoSize size) {
            switch (size) {
                case VIDEO_320P:
                    return new int[]{320, 240};
                case VIDEO_720P:
                    return new int[]{1280, 720};
                case VIDEO_1080P:
                    return new int[]{1920, 1080};
                default:
                    return new int[]{640, 480};
            }
        }
    }

    public MediaSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
