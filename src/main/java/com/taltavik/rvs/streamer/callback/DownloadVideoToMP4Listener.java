package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.constant.RvsError;
import com.taltavik.rvs.streamer.constant.VideoDownloadState;

/** Progress of a cloud recording's download to an MP4 file: offset of total bytes written. */
public interface DownloadVideoToMP4Listener {
    void onVideoDownload(long taskId, String path, int offset, int total, int usedTime, VideoDownloadState state, RvsError error);
}
