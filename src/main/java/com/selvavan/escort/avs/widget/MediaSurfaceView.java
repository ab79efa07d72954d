package com.selvavan.escort.avs.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;

import com.selvavan.escort.avs.audio.AudioDevice;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.taltavik.athome.avs.libavs.X264VideoCodec;
import com.taltavik.rvs.streamer.Command;
import com.taltavik.rvs.streamer.Media;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.callback.AudioCallback;
import com.taltavik.rvs.streamer.callback.CommandCallback;
import com.taltavik.rvs.streamer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.streamer.callback.MediaChannelListener;
import com.taltavik.rvs.streamer.callback.RevAudioCallback;
import com.taltavik.rvs.streamer.callback.VideoCallback;
import com.taltavik.rvs.streamer.codec.VideoType;
import com.taltavik.rvs.streamer.param.StreamProperty;
import com.taltavik.rvs.streamer.ui.HardwareEncoder;
import com.taltavik.rvs.streamer.util.RotateUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The main screen's camera view: shows the camera preview and feeds its frames, with the time
 * watermark and the logo, to the SDK's video encoder (MediaCodec, or x264 when the encoding
 * mode is off) while viewers watch or a recording runs; the microphone goes through AudioDevice
 * (echo cancelled, AAC) and viewers' talk-back comes out of the speaker. Viewers' commands
 * (torch, camera switch, stream quality, user info) are answered here.
 */
public class MediaSurfaceView extends com.taltavik.rvs.streamer.ui.MediaSurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback,
        VideoCallback, AudioCallback, RevAudioCallback, MediaChannelListener, CommandCallback, CustomDataRecvCallback {
    private static final String TAG = "MediaSurfaceView";
    /** Luma of the logo mark in the frame's lower right corner. */
    private static final byte LOGO_LUMA = (byte) 235;
    /** Set from the REMOVE_LOGO_RECEIVER broadcast: no logo mark in the frames. */
    public boolean isRemoveLogo;
    private Camera camera;
    private boolean backCamera = true;
    private int videoWidth = 640;
    private int videoHeight = 480;
    private int orientation = 2;
    private int bitrate = 1536000;
    private int frameRate = 25;
    private int iframeInterval = 30;
    private boolean watermark;
    private boolean previewing;
    private boolean torchOn;
    private boolean needVideo;
    private boolean needAudio;
    private boolean recording;
    private boolean sendAudio;
    private boolean audioSending;
    private HardwareEncoder hardwareEncoder;
    private boolean x264Ready;
    private long videoChannel;
    private byte[] previewBuffer;
    private byte[] lastFrame;
    private AudioDevice audioDevice;
    private Media media;
    private Command command;

    public MediaSurfaceView(Context context) {
        this(context, null);
    }

    public MediaSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    // ---- camera

    /** Opens the default camera for width x height frames; orientation 2 is landscape, 1 portrait. */
    public void openCamera(int width, int height, int orientation) {
        this.orientation = orientation;
        videoWidth = width;
        videoHeight = height;
        Streamer streamer = Streamer.getStreamer();
        media = streamer.getMedia();
        command = streamer.getCommand();
        media.setVideoCallback(this);
        media.setAudioCallback(this);
        media.setChannelLister(this);
        media.setRevAudioCallback(this);
        command.setCallback(this);
        command.setCustomDataRecvCallback(this);
        isRemoveLogo = PreferenceHelper.getInstance().getBoolean(getContext(), "REMOVE_LOGO", false);
        if (audioDevice == null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            openAudio();
        }
        initEncoder();
        initCamera();
    }

    public void setDefaultCamera(boolean back) {
        backCamera = back;
    }

    private void initCamera() {
        try {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == (backCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                    id = i;
                    break;
                }
            }
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera failed: " + e);
            camera = null;
            return;
        }
        if (backCamera) {
            saveSupportedSizes(camera.getParameters().getSupportedPreviewSizes());
        }
    }

    /** The back camera's sizes, read by the resolution choices (resolutionValue, back_support_hd). */
    private void saveSupportedSizes(List<Camera.Size> sizes) {
        if (sizes == null) {
            return;
        }
        StringBuilder value = new StringBuilder();
        for (Camera.Size size : sizes) {
            value.append(value.length() == 0 ? "" : ",").append(size.width).append('x').append(size.height);
        }
        String all = value.toString();
        PreferenceHelper.getInstance().putString(getContext(), "SAVE", "resolutionValue", all);
        String hd = all.contains("1920x1080") || all.contains("1440x1080") ? "supportFHD" : all.contains("1280x720") ? "support" : "unsupport";
        PreferenceHelper.getInstance().putString(getContext(), "SAVE", "back_support_hd", hd);
    }

    public void startPreview() {
        if (camera == null || previewing) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPreviewSize(videoWidth, videoHeight);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(orientation == 1 ? 90 : 0);
            camera.setPreviewDisplay(getHolder());
            previewBuffer = new byte[videoWidth * videoHeight * 3 / 2];
            camera.addCallbackBuffer(previewBuffer);
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            Log.e(TAG, "start preview failed: " + e);
        }
    }

    public void stopPreview() {
        if (camera == null || !previewing) {
            return;
        }
        camera.setPreviewCallbackWithBuffer(null);
        camera.stopPreview();
        previewing = false;
    }

    /** Reopens the camera, e.g. after setDefaultCamera switched front and back. */
    public void restartCamera() {
        stopPreview();
        releaseCamera();
        initCamera();
        startPreview();
    }

    public void closeCamera() {
        stopPreview();
        releaseCamera();
        if (recording) {
            stopLocalRecord();
        }
        destroyEncoder();
        if (audioDevice != null) {
            audioDevice.release();
            audioDevice = null;
        }
        if (media != null) {
            media.setVideoCallback(null);
            media.setAudioCallback(null);
            media.setChannelLister(null);
            media.setRevAudioCallback(null);
            command.setCallback(null);
            command.setCustomDataRecvCallback(null);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
            torchOn = false;
        }
    }

    public void setAutoFocus() {
        try {
            if (camera != null && previewing) {
                camera.autoFocus(null);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "autofocus failed: " + e);
        }
    }

    /** "1" toggles the torch, "0" turns it off. */
    public void switchLight(String status) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFlashModes() == null || !parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }
        torchOn = "1".equals(status) && !torchOn;
        parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public void enableTimeWatermark(boolean enable) {
        watermark = enable;
    }

    // ---- encoder

    /** Takes effect at the next restVideoEncoder. */
    public void setVideoParam(int bitrate, int frameRate, int iframeInterval) {
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.iframeInterval = iframeInterval;
    }

    /** A new encoder for width x height frames; the camera takes the size at its next startPreview. */
    public void restVideoEncoder(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        destroyEncoder();
        initEncoder();
    }

    private void initEncoder() {
        media.setCameraStreamProperty(new StreamProperty(orientation == 1 ? videoHeight : videoWidth,
                orientation == 1 ? videoWidth : videoHeight, 0, bitrate, frameRate, iframeInterval, VideoType.H264));
        videoChannel = media.getVideoWriteChannel();
        int w = orientation == 1 ? videoHeight : videoWidth;
        int h = orientation == 1 ? videoWidth : videoHeight;
        if (PreferenceHelper.getInstance().getBoolean(getContext(), "ENCODE_MODE", true)) {
            try {
                hardwareEncoder = new HardwareEncoder(media, w, h, frameRate, bitrate, iframeInterval);
                return;
            } catch (Exception e) {
                Log.e(TAG, "hardware encoder failed, using x264: " + e);
            }
        }
        X264VideoCodec.init(w, h, VideoType.NV21.intValue(), bitrate, frameRate, iframeInterval);
        x264Ready = true;
    }

    private void destroyEncoder() {
        if (hardwareEncoder != null) {
            hardwareEncoder.release();
            hardwareEncoder = null;
        }
        if (x264Ready) {
            X264VideoCodec.destroy();
            x264Ready = false;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null) {
            return;
        }
        byte[] frame = orientation == 1 ? RotateUtil.rotate(data, 1, videoWidth, videoHeight, 1) : data.clone();
        lastFrame = frame;
        if (needVideo || recording) {
            if (!isRemoveLogo) {
                addLogo(frame, orientation == 1 ? videoHeight : videoWidth, orientation == 1 ? videoWidth : videoHeight);
            }
            if (hardwareEncoder != null) {
                hardwareEncoder.sendVideoData(frame, 0, watermark);
            } else if (x264Ready) {
                X264VideoCodec.sendVideoData(videoChannel, frame, watermark);
            }
        }
        camera.addCallbackBuffer(data);
    }

    /** The logo: a bright block in the lower right corner, a tenth of the frame wide. */
    private static void addLogo(byte[] nv21, int width, int height) {
        int size = Math.max(width / 10, 1);
        for (int y = height - size; y < height; y++) {
            for (int x = width - size; x < width; x++) {
                nv21[y * width + x] = LOGO_LUMA;
            }
        }
    }

    // ---- recording

    public void startLocalRecord() {
        if (media != null && !recording) {
            recording = media.startCustomRecord(0, 0);
            updateAudioSend();
        }
    }

    public void stopLocalRecord() {
        if (media != null && recording) {
            media.stopCustomRecord(0, 0);
            recording = false;
            updateAudioSend();
        }
    }

    // ---- audio

    /** The microphone goes to viewers and recordings while this is on. */
    public void isSendAudio(boolean send) {
        sendAudio = send;
        updateAudioSend();
    }

    /** Opens microphone and speaker (needs the RECORD_AUDIO permission). */
    public void openAudio() {
        if (audioDevice != null || media == null) {
            return;
        }
        audioDevice = new AudioDevice(8000, media, new Handler(Looper.getMainLooper()));
        audioDevice.startAudio();
        audioSending = false;
        updateAudioSend();
    }

    public void pauseRecordAudio() {
        sendAudio = false;
        updateAudioSend();
    }

    public void resumeRecordAudio() {
        sendAudio = true;
        updateAudioSend();
    }

    public void playAudio() {
        if (audioDevice != null) {
            audioDevice.resumeAudioPlay();
        }
    }

    public void stopPlayAudio() {
        if (audioDevice != null) {
            audioDevice.pauseAudioPlay();
        }
    }

    private void updateAudioSend() {
        if (audioDevice == null) {
            return;
        }
        boolean send = sendAudio && (needAudio || recording);
        if (send && !audioSending) {
            audioDevice.startAudioSend();
        } else if (!send && audioSending) {
            audioDevice.stopAudioSend();
        }
        audioSending = send;
    }

    // ---- what the SDK and the viewers ask

    @Override
    public void onVideoDataNotify(boolean needVideo) {
        this.needVideo = needVideo;
    }

    @Override
    public void onYuvDataNotify(boolean needYuv) {
    }

    @Override
    public byte[] onGetOneJpegFrame(int type) {
        byte[] frame = lastFrame;
        if (frame == null) {
            return null;
        }
        int w = orientation == 1 ? videoHeight : videoWidth;
        int h = orientation == 1 ? videoWidth : videoHeight;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(frame, ImageFormat.NV21, w, h, null).compressToJpeg(new Rect(0, 0, w, h), type == 0 ? 100 : type == 1 ? 60 : 30, jpeg);
        return jpeg.toByteArray();
    }

    @Override
    public void onKeyFrameRequired() {
        if (hardwareEncoder != null) {
            hardwareEncoder.reqIframe();
        } else if (x264Ready) {
            X264VideoCodec.reqIframe();
        }
    }

    @Override
    public void onAudioDataNotify(boolean needWrite) {
        needAudio = needWrite;
        updateAudioSend();
    }

    @Override
    public void onRevAudioStatus(long audioStreamId, long clientCid, int action, int msg) {
        if (audioDevice == null) {
            media.closeRevAudioStream(audioStreamId);
        } else if (action == 2) {
            audioDevice.startAudioRecv(audioStreamId);
        } else {
            audioDevice.stopAudioRecv(audioStreamId);
        }
    }

    @Override
    public void onMediaChannelState(long connectHandle, int state, int currentChannelCount) {
        Log.i(TAG, "viewer " + connectHandle + " state " + state + ", viewers " + currentChannelCount);
        if (currentChannelCount <= 0) {
            switchLight("0");
        }
    }

    @Override
    public void onSetUserInfo(String userName, String pwd) {
        Streamer.getStreamer().setUserNameAndPwd(userName, pwd);
    }

    @Override
    public void onPTZorMove(long remoteCID, int dirType, int valueLeft, int valueUp, int stepLeft, int stepUp) {
    }

    @Override
    public void onSwitchTorch(long remoteId, long uuid, int requestId) {
        boolean was = torchOn;
        switchLight("1");
        command.submitProcessResult(remoteId, uuid, requestId, was != torchOn ? Command.ResultCode.OK : Command.ResultCode.UNSUPPORT);
    }

    @Override
    public void onSwitchFrontRearCamera(long remoteId, long uuid, int requestId) {
        if (Camera.getNumberOfCameras() < 2) {
            command.submitProcessResult(remoteId, uuid, requestId, Command.ResultCode.UNSUPPORT);
            return;
        }
        backCamera = !backCamera;
        restartCamera();
        command.submitProcessResult(remoteId, uuid, requestId, Command.ResultCode.OK);
    }

    @Override
    public void onSetStreamQuality(long remoteId, long uuid, int requestId, int videoBitrate, int frameRate,
                                   int qualityLevel, int streamType, int streamQuality, int targetFrameRate) {
        if (videoBitrate <= 0) {
            command.submitProcessResult(remoteId, uuid, requestId, Command.ResultCode.FAIL);
            return;
        }
        bitrate = videoBitrate;
        if (hardwareEncoder != null) {
            hardwareEncoder.adjustStreamQuality(streamQuality, videoBitrate, frameRate);
        } else {
            X264VideoCodec.adjustStreamQuality(streamQuality, videoBitrate, frameRate);
        }
        command.submitProcessResult(remoteId, uuid, requestId, Command.ResultCode.OK);
    }

    @Override
    public void onCustomCommandListener(long remoteCID, int commandId, String info) {
        Log.i(TAG, "custom command " + commandId + " from " + remoteCID + ": " + info);
    }

    @Override
    public void onReceiveCustomData(long remoteCID, byte[] data) {
        Log.i(TAG, "custom data from " + remoteCID + ": " + new String(data));
    }

    // ---- surface

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (Exception e) {
            Log.e(TAG, "preview display failed: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
