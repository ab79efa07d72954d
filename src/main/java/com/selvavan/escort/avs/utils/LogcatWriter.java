/*
 * Copies the device log into a file on a background thread. The thread runs "logcat -v time" and
 * copies its output into logcat.log under the app's external files directory. It stops after 5 MB
 * or when the stream ends, then closes the stream and destroys the process.
 */
package com.selvavan.escort.avs.utils;

import android.content.Context;
import android.util.Log;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LogcatWriter {

    public static void startLogcatCapture(final Context context) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 捕获log
                    Process command = Runtime.getRuntime().exec("logcat -v time");
                    InputStream is = command.getInputStream();

                    File file = new File(context.getExternalFilesDir("").toString() + File.separator +
                            "AVS_com.selvavan.escort.avs/log" + File.separator + "logcat.log");
                    // Creates the log directory and file on first use.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    Log.i("LogcatShell", "run->: " + file.getAbsolutePath().toString());
                    byte[] b = new byte[1024];
                    try {
                        // 最多写入 5 MB
                        int remaining = 5242880;
                        // Opened without append, so each capture overwrites the previous file.
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            int len;
                            // Each read is capped at the smaller of the bytes left and the buffer
                            // size, so the file never goes past the limit. With 300 bytes left, at
                            // most 300 are read.
                            while (remaining > 0 && (len = is.read(b, 0, Math.min(remaining, b.length))) != -1) {
                                fos.write(b, 0, len);
                                remaining -= len;
                            }
                            // Output that ends before the cap throws here. The exception is
                            // absorbed just below, so both paths reach the same cleanup.
                            if (remaining > 0) {
                                throw new EOFException("Unexpected end of data");
                            }
                        } catch (Exception e) {

                        } finally {
                            fos.close();
                        }
                    } catch (Exception e) {

                    } finally {
                        // Closing the stream and destroying the process ends the logcat child.
                        is.close();
                        command.destroy();
                    }

                } catch (IOException e) {
                    Log.i("LogcatShell", "run: " + e.toString());
                }
            }
        });
        th.start();
    }

}
