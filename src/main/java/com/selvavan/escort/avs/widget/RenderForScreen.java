package com.selvavan.escort.avs.widget;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.taltavik.rvs.streamer.Media;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a playback stream: every 20 ms it takes the decoded frame (NV21) that is due from the SDK,
 * posts 8001 to the handler with the first one and, while showTime is on and video is shown, 999
 * with the frame's time in ms; the GL thread draws the newest frame (YUV to RGB in a shader),
 * keeping the video's aspect when keepAspect is set.
 */
public class RenderForScreen implements GLSurfaceView.Renderer {
    public static final int MSG_POSITION = 999;
    public static final int MSG_STARTED = 8001;

    private static final String VERTEX = "attribute vec4 aPos; attribute vec2 aTex; varying vec2 vTex;"
            + " void main() { gl_Position = aPos; vTex = aTex; }";
    private static final String FRAGMENT = "precision mediump float; varying vec2 vTex;"
            + " uniform sampler2D yTex; uniform sampler2D vuTex;"
            + " void main() { float y = texture2D(yTex, vTex).r; vec4 vu = texture2D(vuTex, vTex);"
            + " float v = vu.r - 0.5; float u = vu.a - 0.5;"
            + " gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0); }";

    /** When false, frames are taken but neither drawn nor timed (while the user moves the bar). */
    public boolean isShowVideo = true;

    private final Handler handler;
    private final Media media;
    private final long streamId;
    private final boolean keepAspect;
    private final long[] frameTime = new long[1];
    private byte[] pulled;
    private byte[] shown;
    private boolean hasFrame;
    private boolean started;
    private boolean showTime;
    private volatile boolean stopped;
    private int curTime;
    private int width;
    private int height;
    private int surfaceWidth;
    private int surfaceHeight;
    private int program;
    private final int[] textures = new int[2];

    private final Runnable pull = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            int length = media.getVideoFrame(streamId, pulled, frameTime);
            if (length > 0) {
                synchronized (RenderForScreen.this) {
                    byte[] swap = shown;
                    shown = pulled;
                    pulled = swap;
                    hasFrame = true;
                }
                if (!started) {
                    started = true;
                    handler.sendEmptyMessage(MSG_STARTED);
                }
                if (showTime && isShowVideo) {
                    curTime = (int) frameTime[0];
                    handler.sendMessage(handler.obtainMessage(MSG_POSITION, curTime));
                }
            }
            if (length >= 0) {
                handler.postDelayed(this, 20);
            }
        }
    };

    public RenderForScreen(Handler handler, Media media, long streamId, Context context, boolean keepAspect) {
        this.handler = handler;
        this.media = media;
        this.streamId = streamId;
        this.keepAspect = keepAspect;
    }

    /** The stream's video size: frames are taken from here on. */
    public void setStreamDecoder(int width, int height) {
        synchronized (this) {
            this.width = width;
            this.height = height;
            pulled = new byte[width * height * 3 / 2];
            shown = new byte[width * height * 3 / 2];
        }
        handler.removeCallbacks(pull);
        handler.post(pull);
    }

    public void showTime(boolean show) {
        showTime = show;
    }

    public void setCurTime(int time) {
        curTime = time;
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacks(pull);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        GLES20.glGenTextures(2, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (this) {
            if (!hasFrame || !isShowVideo || width == 0) {
                return;
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(shown, 0, width * height));
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2, 0,
                    GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(shown, width * height, width * height / 2).slice());
        }
        int viewWidth = surfaceWidth;
        int viewHeight = surfaceHeight;
        if (keepAspect && surfaceHeight > 0) {
            float scale = Math.min(surfaceWidth / (float) width, surfaceHeight / (float) height);
            viewWidth = (int) (width * scale);
            viewHeight = (int) (height * scale);
        }
        GLES20.glViewport((surfaceWidth - viewWidth) / 2, (surfaceHeight - viewHeight) / 2, viewWidth, viewHeight);
        GLES20.glUseProgram(program);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "yTex"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "vuTex"), 1);
        int position = GLES20.glGetAttribLocation(program, "aPos");
        int texture = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, floats(-1, -1, 1, -1, -1, 1, 1, 1));
        GLES20.glEnableVertexAttribArray(texture);
        GLES20.glVertexAttribPointer(texture, 2, GLES20.GL_FLOAT, false, 0, floats(0, 1, 1, 1, 0, 0, 1, 0));
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
