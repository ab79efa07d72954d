package com.zxy.tiny.core;

import android.graphics.Bitmap;

import com.zxy.tiny.Tiny;

/** Stand-in for Tiny's bitmap compression engine (see com.zxy.tiny.Tiny). */
public class BitmapCompressEngine {
    private final Bitmap source;
    private Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();

    public BitmapCompressEngine(Bitmap source) {
        this.source = source;
    }

    /** Sets the compression options. */
    public BitmapCompressEngine withOptions(Tiny.BitmapCompressOptions options) {
        this.options = options;
        return this;
    }

    /** Compresses now: a copy no larger than the options allow. */
    public Result compressSync() {
        Result result = new Result();
        int side = Math.max(source.getWidth(), source.getHeight());
        float scale = side > options.maxSide ? options.maxSide / (float) side : 1f;
        result.bitmap = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        return result;
    }

    public static class Result {
        public Bitmap bitmap;
    }
}
