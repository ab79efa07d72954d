package com.selvavan.escort.avs.main;

import com.taltavik.rvs.streamer.ui.MediaService;
import com.taltavik.rvs.streamer.ui.MediaSurfaceView;

/** The README's example: a caller's background streamer, 640x480 from the back camera with the time watermark. */
public class CameraService extends MediaService {

    @Override
    public MediaServiceConfigure getMediaServiceConfigure() {
        MediaServiceConfigure configure = new MediaServiceConfigure();
        configure.setVideoSize(MediaSurfaceView.VideoSize.VIDEO_480P);
        configure.setBackCameraAsDefaultOrNot(true);
        configure.setShowTimeWatermarkOrNot(true);
        return configure;
    }
}
