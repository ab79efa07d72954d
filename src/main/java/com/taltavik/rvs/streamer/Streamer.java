package com.taltavik.rvs.streamer;

import android.content.Context;

import com.taltavik.cbp.CbpSys;
import com.taltavik.rvs.streamer.callback.CustomCommandListener;

import java.io.File;
import java.util.Map;

/**
 * The SDK's entry point: one Streamer per process, holding the Media and Command parts.
 * Its native work goes through the natives of com.taltavik.rvs.jni; results come back through
 * CbpSys as messages of the auth and base modules.
 */
public class Streamer {
    private static Streamer streamer;
    private final Media media = new Media();
    private final Command command = new Command();
    private Context context;

    private Streamer() {
        CbpSys.setMsgHandler(CbpSys.MODULE_AUTH, this::onAuthMsg);
        CbpSys.setMsgHandler(CbpSys.MODULE_BASE, this::onBaseMsg);
    }

    public static synchronized Streamer getStreamer() {
        if (streamer == null) {
            streamer = new Streamer();
        }
        return streamer;
    }

    /** Called once where the SDK starts; loads the native library. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        System.loadLibrary("rvsstreamer");
        // remote viewers browse the cache folder through the file manager's custom commands
        RvsFileManager.getInstance();
    }

    public Context getContext() {
        return context;
    }

    public Media getMedia() {
        return media;
    }

    public Command getCommand() {
        return command;
    }

    /** The folder of the SDK's own files: the private recording store and the viewer's file browsing. */
    public String getCachePath() {
        File dir = new File(context.getFilesDir(), "rvs_cache");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private void onAuthMsg(int type, Map<Integer, Object> info) {
        switch (type) {
            // sign-in

            // account

            // devices and sharing

            default:
                break;
        }
    }

    private void onBaseMsg(int type, Map<Integer, Object> info) {
        switch (type) {
            default:
                break;
        }
    }

    // ---- sign-in

    // ---- account

    // ---- devices and sharing

    // ---- cloud service

    // ---- live view and file browsing

    /** The file-browse commands (RvsFileManager) of remote viewers go to this listener. */
    public void setFileManagerCustomCommandListener(CustomCommandListener listener) {
        command.setFileManagerListener(listener);
    }
}
