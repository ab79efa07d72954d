/*
 * Shrinks a bitmap with the Tiny library and writes it as a JPEG into a given directory.
 * saveAsJpeg calls compressBitmap, encodes the result in memory, then writes the bytes to a file.
 */
package com.selvavan.escort.avs.utils;

import android.graphics.Bitmap;

import com.zxy.tiny.Tiny;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapSaver {

    /**
     * The input bitmap is recycled before return, so the caller must not use it afterwards.
     * Returns null, leaving no file behind, when the JPEG could not be written.
     */
    public static File saveAsJpeg(File parentDirectory, final Bitmap image) {
        ByteArrayOutputStream jpegByteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap compressedBitmap = compressBitmap(image);
        // Encodes at JPEG quality 80 into memory first, so the file is opened only once the bytes
        // are ready.
        compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpegByteArrayOutputStream);

        // The file name is the current time in milliseconds plus ".jpg".
        File file = new File(parentDirectory.getPath(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(jpegByteArrayOutputStream.toByteArray());
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes any partly written file before signalling failure with null.
            file.delete();
            file = null;
        }
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }

        return file;
    }

    public static Bitmap compressBitmap(Bitmap bitmap) {
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        // Builds a Tiny engine over the given bitmap and applies default options. compressSync
        // then runs on the calling thread and returns the shrunk bitmap.
        com.zxy.tiny.core.BitmapCompressEngine engine = Tiny.getInstance().source(bitmap).asBitmap();

        engine.withOptions(options);
        return engine.compressSync().bitmap;
    }
}
