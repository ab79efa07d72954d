package com.zxy.tiny;

import android.graphics.Bitmap;

/**
 * Stand-in for the Tiny image compression library, which no registry serves here: the calls that
 * BitmapSaver makes, under the names it uses. It scales a bitmap down to the options' longest side.
 */
public class Tiny {
    private static final Tiny instance = new Tiny();

    public static Tiny getInstance() {
        return instance;
    }

    public Source source(Bitmap bitmap) {
        return new Source(bitmap);
    }

    /** Compression options: the longest side the result may have. */
    public static class BitmapCompressOptions {
        public int maxSide = 1280;
    }

    public static class Source {
        private final Bitmap bitmap;

        Source(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** The bitmap compression engine for this source. */
        public com.zxy.tiny.core.BitmapCompressEngine asBitmap() {
            return new com.zxy.tiny.core.BitmapCompressEngine(bitmap);
        }
    }
}
