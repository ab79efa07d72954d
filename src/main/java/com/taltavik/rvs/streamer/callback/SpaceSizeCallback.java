package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.bean.SpaceSizeBean;

/** The app tells the SDK where recordings go and how much room they may take (in MB). */
public interface SpaceSizeCallback {
    SpaceSizeBean setUsrDiskSize();
}
