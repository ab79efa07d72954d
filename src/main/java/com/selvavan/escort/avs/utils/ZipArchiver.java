/*
 * Packs the log folder or file under a log directory into log.zip, optionally password-encrypted,
 * and offers that archive to an email app through a share chooser. One shared instance holds the
 * current Activity and directory. compressLogs must have produced log.zip before sendLogEmail
 * attaches it, because the send path only names the file and does not create it.
 */
package com.selvavan.escort.avs.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.selvavan.escort.avs.R;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.File;

public class ZipArchiver {
    /**
     * Created on the first getInstance call and kept for the life of the process, together with
     * the last Activity passed in.
     */
    private static ZipArchiver instance;
    Activity activity;
    boolean logSent;
    String logDir;

    private ZipArchiver(Activity activity, String logDir) {
        this.activity = activity;
        this.logDir = logDir;
    }

    public static ZipArchiver getInstance(Activity activity, String logDir) {
        if (instance == null) {
            instance = new ZipArchiver(activity, logDir);
        } else {
            // the caller's own screen and log folder, not those of the first caller
            instance.activity = activity;
            instance.logDir = logDir;
        }
        return instance;

    }

    public void sendLogEmail() {

        if (!logSent) {
            String packageName = activity.getApplication().getPackageName();

            String[] TO = {"logs@support.example"};

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, TO);
            intent.putExtra(Intent.EXTRA_SUBJECT, "avslog");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File atch = new File(logDir + "/log.zip");
                Uri uri = FileProvider.getUriForFile(activity, packageName + ".fileprovider", atch);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + logDir + "/log.zip"));
            }

            // The MIME type limits the chooser to apps that accept zip attachments.
            intent.setType("application/zip");
            activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.chooseEmail)));
        }
    }

    public String compressLogs(String reqPassword) {
        String logFilesPath = logDir + "/log";
        File inFile = new File(logFilesPath);
        String zippedFile = logDir + "/log.zip";

        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        zipParameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

        // A null or empty password leaves the archive unencrypted; otherwise standard ZIP
        // encryption applies to every entry added with these parameters.
        if (!TextUtils.isEmpty(reqPassword)) {
            zipParameters.setEncryptFiles(true);
            zipParameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);

            zipParameters.setPassword(reqPassword.toCharArray());
        }
        try {
            ZipFile zipFile = new ZipFile(zippedFile);
            // A folder is added together with its contents; anything else, including a missing
            // path, goes to addFile, which then fails and leads to the null return below.
            if (inFile.isDirectory())
                zipFile.addFolder(inFile, zipParameters);
            else
                zipFile.addFile(inFile, zipParameters);

            return zippedFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
