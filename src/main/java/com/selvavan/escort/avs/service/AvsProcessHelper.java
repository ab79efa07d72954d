/*
 * Static helpers that let the main process and the daemon find and restart each other. The main
 * process stores its pid as a 4-byte int in a ".pid" file in the app files dir, and the daemon
 * reads it back to kill a stale process before a restart. isAvsRunning and isDaemonRunning look
 * for an exact process name, the main one or its ":daemon" one, in ActivityManager's running
 * processes. startAvsApp launches the loading activity by its explicit component. The
 * ActivityManager and the logger are created on first use and kept in static fields.
 */
package com.selvavan.escort.avs.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.selvavan.escort.avs.activity.WitnessApplication;
import com.selvavan.escort.avs.utils.SystemInfoUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.log4j.Logger;

public class AvsProcessHelper {
    /**
     * Fetched from the app context the first time a method needs it and reused by every later
     * call.
     */
    private static ActivityManager activityManager;
    
    private static Logger logger;
    
    public static int readAvsPid() {
        int pid = 0;
        File file = new File(SystemInfoUtils.getFilesDirPath(WitnessApplication.getAppContext()) + File.separator + ".pid");
        // The file holds one big-endian int written by writeAvsPid; a missing or short file
        // throws, the exception is caught, and pid stays 0.
        try (DataInputStream dataInputStream = new DataInputStream(new FileInputStream(file))) {
            pid = dataInputStream.readInt();
        } catch (Exception exception) {
            exception.printStackTrace();
        } 
        return pid;
    }
    
    /**
     * Writes this process's pid where readAvsPid finds it; only the main process writes, so the
     * daemon's own start does not overwrite it.
     */
    public static void writeAvsPid() {
        int pid = android.os.Process.myPid();
        if (activityManager == null)
            activityManager = (ActivityManager)WitnessApplication.getAppContext().getSystemService("activity");
        // A null list from getRunningAppProcesses ends the call without writing, so any older pid
        // stays in the file.
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        if (list == null)
            return;
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.pid == pid && "com.selvavan.escort.avs".equals(info.processName)) {
                File file = new File(SystemInfoUtils.getFilesDirPath(WitnessApplication.getAppContext()) + File.separator + ".pid");
                // FileOutputStream truncates the file, so only the latest pid remains.
                try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
                    out.writeInt(pid);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return;
            }
        }
    }

    public static boolean isAvsRunning() {
        if (activityManager == null)
            activityManager = (ActivityManager)WitnessApplication.getAppContext().getSystemService("activity"); 
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        if (list == null)
            return false; 
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : list) {
            if (runningAppProcessInfo.processName != null) {
                // Exact match, so the ":daemon" process does not count as the main one; entries
                // with a null name are skipped.
                if (runningAppProcessInfo.processName.equals("com.selvavan.escort.avs"))
                    return true; 
                continue;
            } 
        } 
        return false;
    }
    
    public static boolean isDaemonRunning() {
        if (activityManager == null)
            activityManager = (ActivityManager)WitnessApplication.getAppContext().getSystemService("activity"); 
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        if (list == null)
            return false; 
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : list) {
            if (runningAppProcessInfo.processName != null) {
                // Matches only the ":daemon" process, the counterpart of the check in
                // isAvsRunning.
                if (runningAppProcessInfo.processName.equals("com.selvavan.escort.avs:daemon"))
                    return true; 
                continue;
            } 
        } 
        return false;
    }
    
    public static void startAvsApp(Context context) {
        if (logger == null)
            logger = Logger.getLogger("AppServiceTool"); 
        logger.debug("startAvsApp");
        ComponentName componentName = new ComponentName("com.selvavan.escort.avs", "com.selvavan.escort.avs.activity.LoadingActivity");
        Intent intent = new Intent();
        // NEW_TASK is needed because callers such as the daemon service start the activity from a
        // non-activity context; CLEAR_TOP drops any activities above an existing LoadingActivity
        // in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setComponent(componentName);
        context.startActivity(intent);
    }
}
