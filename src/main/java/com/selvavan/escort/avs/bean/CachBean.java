/*
 * Keeps one shared, lazily created list of GpsInfoFile entries for the whole process.
 */
package com.selvavan.escort.avs.bean;

import com.taltavik.rvs.streamer.bean.GpsInfoFile;

import java.util.ArrayList;
import java.util.List;

public class CachBean {
    private List<GpsInfoFile> infoFiles = new ArrayList<>();

    private CachBean() {

    }


    private static CachBean bean;


    public static synchronized CachBean getInstance() {
        if (bean == null) {
            bean = new CachBean();
        }
        return bean;
    }

    /**
     * Returns the live list, not a copy; setInfoFiles replaces it for every caller of getInstance.
     */
    public List<GpsInfoFile> getInfoFiles() {
        return infoFiles;
    }


    public void setInfoFiles(List<GpsInfoFile> infoFiles) {
        this.infoFiles = infoFiles;
    }
}
