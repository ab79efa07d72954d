/*
 * Reports heap figures, picks a storage directory for app files and describes camera preview
 * sizes. getAppCacheDir falls back from external storage, to the first volume found by
 * findUsableStoragePath, to internal storage.
 */
package com.selvavan.escort.avs.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 获取手机码信息
 */
public class SystemInfoUtils {

    /**
     * Figures come from the app's Java Runtime heap, not device RAM. Used is total minus free, and
     * any error gives "".
     */
    public static String getMemoryInfo(Context context) {
        try {
            StringBuilder strMem = new StringBuilder();
            long totalMem = Runtime.getRuntime().totalMemory();
            long freeMem = Runtime.getRuntime().freeMemory();
            long maxMem = Runtime.getRuntime().maxMemory();
            strMem.append("Total:").append(Formatter.formatFileSize(context, totalMem)).append(",")
                    .append("Used:").append(Formatter.formatFileSize(context, totalMem - freeMem)).append(",")
                    .append("Free:").append(Formatter.formatFileSize(context, freeMem)).append(",")
                    .append("Max:").append(Formatter.formatFileSize(context, maxMem));
            return strMem.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * With external storage mounted, the path comes from getExternalFilesDir with "/AVS_" plus the
     * package name. Otherwise the name is appended to the first usable volume path. Failing both,
     * the internal files directory is used without the name.
     */
    public static String getAppCacheDir(Context ctx) {
        String appPath = "/AVS_" + ctx.getPackageName();
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = ctx.getExternalFilesDir(appPath).getAbsolutePath();
        } else {

            String usbPath = findUsableStoragePath(ctx);
            if (usbPath != null) {
                path = usbPath + appPath;
            } else {
                File files = ctx.getFilesDir();
                if (files != null) {
                    path = files.getAbsolutePath();
                } else {
                    path = ctx.getFilesDir().getAbsolutePath();
                }
            }

        }
        return path;
    }

    public static String getFilesDirPath(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath();
    }

    @SuppressLint("NewApi")
    private static String findUsableStoragePath(Context ctx) {
        // Returns null at API 10 or lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return null;
        }

        StorageManager storageManager = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);

        try {
            // getVolumePaths is looked up by reflection. Any failure is printed and gives null.
            Method getVolumePathsMethod = StorageManager.class.getDeclaredMethod("getVolumePaths");
            getVolumePathsMethod.setAccessible(true);
            Object result = getVolumePathsMethod.invoke(storageManager);
            if (result != null && result instanceof String[]) {
                String[] paths = (String[]) result;
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        if (new File(path).exists()) {
                            StatFs statFs = new StatFs(path);
                            // A volume counts only if it exists and reports a non-zero total size
                            // in blocks times block size.
                            if (statFs.getBlockCount() * statFs.getBlockSize() != 0) {
                                return path;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Lists the camera's supported preview sizes as comma-separated WxH entries, for example
     * "1920x1080,1280x720".
     */
    public static StringBuilder describePreviewSizes(Camera.Parameters p) {
        StringBuilder sizes = new StringBuilder();
        for (Camera.Size size : p.getSupportedPreviewSizes()) {
            if (sizes.length() != 0) {
                sizes.append(",");
            }
            sizes.append(size.width);
            sizes.append('x');
            sizes.append(size.height);
        }
        return sizes;
    }

    public static boolean isOldSdk() {
        // True only at API 10 or lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return true;
        } else {
            return false;
        }
    }
}
