package com.taltavik.rvs.streamer.ui;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.taltavik.athome.avs.libavs.X264VideoCodec;
import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.streamer.Command;
import com.taltavik.rvs.streamer.Media;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.streamer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.streamer.bean.ScheduleSetting;
import com.taltavik.rvs.streamer.callback.AudioCallback;
import com.taltavik.rvs.streamer.callback.CommandCallback;
import com.taltavik.rvs.streamer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.streamer.callback.MediaChannelListener;
import com.taltavik.rvs.streamer.callback.MotionDetectCallback;
import com.taltavik.rvs.streamer.callback.MotionDetectSettingsCallback;
import com.taltavik.rvs.streamer.callback.RecordCallback;
import com.taltavik.rvs.streamer.callback.RevAudioCallback;
import com.taltavik.rvs.streamer.callback.TimeRecordSettingsCallback;
import com.taltavik.rvs.streamer.callback.VideoCallback;
import com.taltavik.rvs.streamer.codec.AACEncoder;
import com.taltavik.rvs.streamer.codec.AudioType;
import com.taltavik.rvs.streamer.codec.G711;
import com.taltavik.rvs.streamer.codec.VideoType;
import com.taltavik.rvs.streamer.constant.JpegType;
import com.taltavik.rvs.streamer.constant.MotionDetectState;
import com.taltavik.rvs.streamer.constant.RvsRecordState;
import com.taltavik.rvs.streamer.constant.RvsRecordType;
import com.taltavik.rvs.streamer.param.AudioProperty;
import com.taltavik.rvs.streamer.param.CameraCapacity;
import com.taltavik.rvs.streamer.param.Capacity;
import com.taltavik.rvs.streamer.param.StreamProperty;
import com.taltavik.rvs.streamer.util.RotateUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base service that owns one camera, feeds its preview frames to a video encoder and to motion
 * detection, and bridges microphone and remote audio to the streamer. Subclasses supply the
 * settings through getMediaServiceConfigure(), which onCreate reads once before the camera opens.
 */
public abstract class MediaService extends Service 
	implements VideoCallback, AudioCallback, MotionDetectCallback, 
	MotionDetectSettingsCallback, RevAudioCallback, RecordCallback, TimeRecordSettingsCallback, 
	MediaChannelListener, CustomDataRecvCallback, CommandCallback, AudioIOHandler.AuidoCallback{
	
	/**
	 * Settings read once by onCreate. Changing them afterwards has no effect on the camera that is
	 * already open.
	 */
	public static class MediaServiceConfigure {
		private boolean backCameraAsDefault = true;
		/**
		 * Defaults to 640x480. This matches openCamera(int), which also falls back to VIDEO_480.
		 */
		private int videoWidth = VIDEO_480[0];
		private int videoHeight = VIDEO_480[1];
		private int videoBitrate = 384000;
		private int frameRate = 15;
		private int iframeInterval = 30;
		private boolean isVideoParamSet = false;
		private boolean enableTimeWatermark = false;
		/**
		 * Only 2 means landscape. setCameraOritation turns any other value into 1, portrait.
		 */
		private int screenOritation = 2; // landscape
		
		/**
		 * whether write wall clock as video watermark.
		 * */
		public void setShowTimeWatermarkOrNot(boolean need){
			enableTimeWatermark = need;
		}
		
		/**
		 * set video size to open camera.
		 * 
		 * @param videoSize real video resolution.
		 * */
		public void setVideoSize(MediaSurfaceView.VideoSize videoSize){
			switch (videoSize) {
			case VIDEO_320P:
				videoWidth = VIDEO_320[0];
				videoHeight = VIDEO_320[1];
				break;
			case VIDEO_480P:
				videoWidth = VIDEO_480[0];
				videoHeight = VIDEO_480[1];
				break;
			case VIDEO_720P:
				videoWidth = VIDEO_720[0];
				videoHeight = VIDEO_720[1];
				break;
			case VIDEO_1080P:
				videoWidth = VIDEO_1080[0];
				videoHeight = VIDEO_1080[1];
				break;
			default:
				break;
			}
		}
		
		/**
		 * set video size to open camera by pixel setting.
		 * 
		 * @param width video width.
		 * @param height video height.
		 * */
		public void setVideoSize(int width, int height){
			videoWidth = width;
			videoHeight = height;
		}
		
		/**
		 * get video resolution.
		 * 
		 * @return video resolution, index 0 is video width, index 1 is video height.
		 * */
		public int[] getVideoSize(){
			return new int[]{videoWidth, videoHeight};
		}

		/**
		 * set default camera location when open camera, 
		 * true will open back camera, false will open front camera.
		 * 
		 * @param asDefault default is true.
		 * */
		public void setBackCameraAsDefaultOrNot(boolean asDefault){
			backCameraAsDefault = asDefault;
		}
		
		/**
		 * get default open camera location.
		 * 
		 * @return backCameraAsDefault.
		 * */
		public boolean backCameraAsDefault(){
			return backCameraAsDefault;
		}
		
		/**
		 * whether write wall clock as video watermark.
		 * */
		public boolean enableTimeWatermark(){
			return enableTimeWatermark;
		}
		
		/**
		 * set video parameter.
		 * */
		public void setVideoParam(int videoBitrate, int frameRate, int iframeInterval){
			this.videoBitrate = videoBitrate;
			this.frameRate = frameRate;
			this.iframeInterval = iframeInterval;
			// onCreate copies the rate values into the service only when this flag is set.
			// Otherwise the bitrate is chosen from the frame size in getVideoParam.
			isVideoParamSet = true;
		}
		
		/**
		 * Set camera shooting view orientation, 2 is landscape, any other value is portrait.
		 * */
		public void setCameraOritation(int mode){
			if(mode == 2){
				screenOritation = 2;
			}else{
				screenOritation = 1;
			}
		}
		
		/**
		 * get camera shooting view orientation.
		 * */
		public int getCameraOritation(){
			return screenOritation;
		}
		
		/**
		 * get target video bitrate.
		 * */
		public int getVideoBitrate(){
			return videoBitrate;
		}
		
		/**
		 * get target video frameRate.
		 * */
		public int getFrameRate(){
			return frameRate;
		}
		
		/**
		 * get target video iFrameInterval.
		 * */
		public int getIFrameInterval(){
			return iframeInterval;
		}
	}
	
	/**
	 * Used both as the delay before a preview restart and as each of the two waits in
	 * onGetOneJpegFrame. A capture can therefore block for up to about 1000 ms.
	 */
	private static final int RESTART_CAM_DELAY = 500; // restart camera preview delay
	protected static final int VIDEO_BITRATE_320 = 384 * 1000;
	protected static final int VIDEO_BITRATE_480 = 768 * 1000;
	protected static final int VIDEO_BITRATE_720 = 1024 * 1000;
	protected static final int VIDEO_BITRATE_1080 = 1728 * 1000;
	/**
	 * Each size array is {width, height}, and its pixel count is a bitrate tier boundary in
	 * getVideoParam. For example, 640*480 = 307200.
	 */
	protected static final int[] VIDEO_320 = {320, 240};
	protected static final int[] VIDEO_480 = {640, 480};
	protected static final int[] VIDEO_720 = {1280, 720};
	protected static final int[] VIDEO_1080 = {1920, 1080};
	
	protected Streamer streamer = null;
	protected Media media = null;
	protected Command command = null;		
	public int videoBitrate = VIDEO_BITRATE_320; 
	public int frameRate = 15; 
	public int iframeInterval = 30;
	protected int videoWidth;
	protected int videoHeight;
	protected int channelConfig = 1;
	protected int bitsPerSample = 16;
	public static int audioSampleRateInHz = 8000;
	private int screenOritation = 2; // landscape

	private Camera mCamera = null;
	private int mCameraId;
	private Camera.Parameters mCameraParameters;
	private boolean mOpenBackCamera = true;
	private SurfaceTexture mSurfaceTexture = null;
	private boolean mIsSupportCameraLight = false;
	private boolean mIsTorchLight = false;
	protected int previewformat = ImageFormat.NV21;
	private int mFrontCameraColorMode = 0;
	private int mBackCameraColorMode = 0;

	private boolean needGetYuv = false;
	private boolean mInMotionDetect = false; 
	private final Lock yuvLock = new ReentrantLock();
	private final Condition needGetYuvCondt = yuvLock.newCondition();
	private long audioChannel;
	private long revAudioStream = 0;
	private static final int PCM_INPUT_SIZE = 2048;
	private static final int PCM_OUTPUT_SIZE = 1024;
	/**
	 * One read of remote audio fills at most this many bytes. onPcmInput expands each byte into
	 * one short, so the pcm buffer given to it must hold at least this many samples.
	 */
	private byte[] audioData = new byte[PCM_INPUT_SIZE];
	private AudioIOHandler audioHanlder;
	private Handler mHandler = new Handler();
	private Runnable mRebootCamTask;
	private int yuv_buffersize;
	private boolean customVideoParam = false;
	private boolean enableTimeWatermark;
	private boolean flip = false;
	
	/**
	 * Preview callback. It runs on the camera callback thread and is synchronized on the listener
	 * object. Every path that returns normally must re-queue previewBuffer, or with
	 * setPreviewCallbackWithBuffer no further frames arrive.
	 */
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		
		@Override
		public synchronized void onPreviewFrame(byte[] data, Camera camera) {
			// A null frame means the camera has stopped delivering. The camera is released, and no
			// buffer is queued again.
			if(data == null) {
				releaseCamera();
				RvsLog.e(MediaService.class, "onPreviewFrame()", "preview get null data!");
				return;
			}
			
			// Landscape without flip passes the raw frame on unchanged. With flip, the rotated
			// copy replaces data and then goes down the shared path below.
			if(screenOritation != 1){ // not portrait
				if(flip){
					if(previewformat == ImageFormat.NV21){
						rotateData = RotateUtil.rotate(data, 1, videoWidth, videoHeight, 2);
					}else{
						rotateData = RotateUtil.rotate(data, 2, videoWidth, videoHeight, 2);
					}
					data = rotateData;
				}
			}else{
				// Portrait always rotates, so the rotated frame buffer is swapped to the other
				// orientation. The portrait branch returns early and never reaches the shared
				// landscape path.
				if(flip){
					if(previewformat == ImageFormat.NV21){
						rotateData = RotateUtil.rotate(data, 1, videoWidth, videoHeight, 3);
					}else{
						rotateData = RotateUtil.rotate(data, 2, videoWidth, videoHeight, 3);
					}
				}else{
					if(previewformat == ImageFormat.NV21){
						rotateData = RotateUtil.rotate(data, 1, videoWidth, videoHeight, 1);
					}else{
						rotateData = RotateUtil.rotate(data, 2, videoWidth, videoHeight, 1);
					}
				}
				
				// tryLock means a frame is dropped for capture, not waited on, while
				// onGetOneJpegFrame holds the lock.
				if(yuvLock.tryLock()){
					// Copy only when the sizes match. A frame of another size would overflow or
					// underfill yuvData.
					if(data.length == yuvData.length){
						System.arraycopy(rotateData, 0, yuvData, 0, rotateData.length);
					}
					// The waiting capture is woken only once a frame passes the random non-zero
					// check. This keeps a blank frame from being encoded to JPEG.
					if(checkYUV(data)){
						needGetYuv = false;
						needGetYuvCondt.signalAll();
					}
					yuvLock.unlock();
				}
				 
				if(mNeedEncodeVideo || mInMotionDetect){
					mVideoEncoder.writeYuvData(rotateData, mNeedEncodeVideo, mInMotionDetect);
				}
				
				mCamera.addCallbackBuffer(previewBuffer);
				return;
			}
			
			if(yuvLock.tryLock()){
				if(data.length == yuvData.length){
					System.arraycopy(data, 0, yuvData, 0, data.length);
				}
				if(checkYUV(data)){
					needGetYuv = false;
					needGetYuvCondt.signalAll();
				}
				yuvLock.unlock();
			}
			 
			if(mNeedEncodeVideo || mInMotionDetect){
				mVideoEncoder.writeYuvData(data, mNeedEncodeVideo, mInMotionDetect);
			}
			
			mCamera.addCallbackBuffer(previewBuffer);
		}
	};
	
	/**
	 * Heuristic test that a frame is not all zero. It samples 12 random bytes and returns true if
	 * any is non-zero. A mostly black frame can still fail by chance, and an empty array returns
	 * false.
	 */
	private boolean checkYUV(byte[] yuv) {
		int len = yuv.length;
		if (len <= 0)
			return false;
		Random rnd = new Random();
		if (yuv[rnd.nextInt(len)] != 0x00 || yuv[rnd.nextInt(len)] != 0x00
				|| yuv[rnd.nextInt(len)] != 0x00 || yuv[rnd.nextInt(len)] != 0x00
				|| yuv[rnd.nextInt(len)] != 0x00 || yuv[rnd.nextInt(len)] != 0x00
				|| yuv[rnd.nextInt(len)] != 0x00 || yuv[rnd.nextInt(len)] != 0x00
				|| yuv[rnd.nextInt(len)] != 0x00 || yuv[rnd.nextInt(len)] != 0x00
				|| yuv[rnd.nextInt(len)] != 0x00 || yuv[rnd.nextInt(len)] != 0x00)
			return true;
		return false;
	}

	private byte[] previewBuffer;
	private byte[] yuvData;
	private byte[] rotateData;
	
	/**
	 * Rotates a planar YV12 frame 90 degrees clockwise. dstData must hold width*height*3/2 bytes.
	 * The output is height wide and width tall. Width and height should be even, because the
	 * chroma planes use width/2 by height/2.
	 */
	public static void yv12_rotate_90(byte[] dstData, byte[] data, int mWidth,
			int mHeight) {
		int y_size = mWidth * mHeight;
		// rotate y
		int n = 0;
		for (int j = 0; j < mWidth; j++) {
			for (int i = mHeight; i > 0; i--) {
				// Destination row j is source column j read from the bottom row up. That order is
				// what makes the rotation clockwise.
				dstData[n++] = data[mWidth * (i - 1) + j];
			}
		}
		int hw = mWidth / 2;
		int hh = mHeight / 2;
		int len = hw * hh;
		// rotate both chroma planes
		n = 0;
		for (int j = 0; j < hw; j++) {
			for (int i = hh; i > 0; i--) {
				dstData[y_size + n] = data[y_size + hw * (i - 1) + j];
				// The second chroma plane starts len bytes after the first. For 640x480, len =
				// 320*240 = 76800.
				dstData[y_size + n + len] = data[y_size + len + hw * (i - 1) + j];
				n++;
			}
		}
	}

	/**
	 * Same clockwise rotation for NV21, where chroma is interleaved. The V/U pairs are split
	 * apart, each one is rotated as a plane, and they are then interleaved again. The temporary
	 * arrays are allocated on every call.
	 */
	public static void nv21_rotate_90(byte[] dstData, byte[] srcData, int mWidth,
			int mHeight) {
		int y_size = mWidth * mHeight;
		// rotate y
		int n = 0;
		for (int j = 0; j < mWidth; j++) {
			for (int i = mHeight; i > 0; i--) {
				dstData[n++] = srcData[mWidth * (i - 1) + j];
			}
		}
		int hw = mWidth / 2;
		int hh = mHeight / 2;
		int len = hw * hh;
		// rotate UV
		byte[] u = new byte[len];
		byte[] v = new byte[len];
		for (int i = 0; i < len; i++) {
			// Despite the names, in NV21 the even byte is V and the odd byte is U. The pairs are
			// written back to the same positions, so the order is kept.
			u[i] = srcData[y_size + i * 2];
			v[i] = srcData[y_size + i * 2 + 1];
		}
		n = 0;
		byte[] dst_u = new byte[len];
		byte[] dst_v = new byte[len];
		for (int j = 0; j < hw; j++) {
			for (int i = hh; i > 0; i--) {
				dst_u[n] = u[hw * (i - 1) + j];
				dst_v[n] = v[hw * (i - 1) + j];
				n++;
			}
		}
		for (int i = 0; i < len; i++) {
			int pos = y_size + i * 2;
			dstData[pos] = dst_u[i];
			dstData[pos + 1] = dst_v[i];
		}
	}

	/**
	 * Returns the index of the first camera facing the requested way, or -1 if there is none or
	 * the query throws. Facing value 0 is the back camera.
	 */
	private int findCamera(boolean isFrontCamera) {
		int cameraId = -1;
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			int numberOfCameras = Camera.getNumberOfCameras();
			int id = Camera.CameraInfo.CAMERA_FACING_BACK;
			if (isFrontCamera){
				id = Camera.CameraInfo.CAMERA_FACING_FRONT;
			}
			for (int i = 0; i < numberOfCameras; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == id) {
					cameraId = i;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			RvsLog.e(MediaService.class, "findCamera()", "can not find " + (isFrontCamera?"front":"back") + " camera");
		}
		return cameraId;
	}

	/**
	 * Picks a bitrate tier from the pixel count unless setVideoParam was called earlier. For
	 * example, 1280x720 = 921600 is at most 921600, so it gets 1024000. Anything larger gets
	 * 1728000.
	 */
	private void getVideoParam(int width, int height) {
		if(!customVideoParam){
			int calulateCurrentSize = width * height;
			
			int defaultVideoSize = VIDEO_320[0] * VIDEO_320[1];
			int need480Size = VIDEO_480[0] * VIDEO_480[1];
			int need720Size = VIDEO_720[0] * VIDEO_720[1];
			
			if(calulateCurrentSize <= defaultVideoSize){
				this.videoBitrate = VIDEO_BITRATE_320;
			}else if(calulateCurrentSize > defaultVideoSize && calulateCurrentSize <= need480Size){
				this.videoBitrate = VIDEO_BITRATE_480;
			}else if(calulateCurrentSize > need480Size && calulateCurrentSize <= need720Size){
				this.videoBitrate = VIDEO_BITRATE_720;
			}else if(calulateCurrentSize > need720Size){
				this.videoBitrate = VIDEO_BITRATE_1080;
			}
		}
	}

	private void init() {
		// A detached texture only gives the preview a target, because camera preview needs one to
		// run. Nothing draws it.
		mSurfaceTexture = new SurfaceTexture(10);
	}

	private void initCamera() {
		// Choosing a camera by facing needs API 9 or later. On API 8 the single-argument-free
		// Camera.open() is used. When the requested camera is missing, index 0 is used instead.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
			if (mOpenBackCamera){
				mCameraId = findCamera(false);
			}else{
				mCameraId = findCamera(true);
			}
			if(mCameraId == -1){
				mCameraId = 0;
			}
		}
	
		try {
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO){
				mCamera = Camera.open();
			}else {
				mCamera = Camera.open(mCameraId);
			}
		} catch (Exception e) {
			mCamera = null;
			RvsLog.e(MediaService.class, "initCamera()", "init camera failed.");
		}
		
		// When opening fails, mCamera stays null. startPreview and the other camera paths then
		// return early.
		if(mCamera == null){
			return;
		}
		
		initCameraFormat();
	}

	/**
	 * True for the brand name, or when Build has a hasSmartBar method, which is probed by
	 * reflection.
	 */
	private boolean isMeizu() {
		if("meizu".equalsIgnoreCase(android.os.Build.BRAND)){
			return true;
		}else{
			try {
				Method m = Build.class.getMethod("hasSmartBar");
				return m != null;
			}catch (NoSuchMethodException e) {
			}
		}
		return false;
	}
	
	/**
	 * Every branch sets NV21, so the preview format is always NV21. This method also pushes the
	 * color mode of the active camera into the encoder, which must already exist.
	 */
	private void initCameraFormat(){
		previewformat = ImageFormat.NV21;
		if(isMeizu()){
			previewformat = ImageFormat.NV21;
		}
		
		if(mOpenBackCamera){
			mVideoEncoder.setColorMode(mBackCameraColorMode);
			if(mBackCameraColorMode == 2){
				previewformat = ImageFormat.NV21;
			}
		}else{
			mVideoEncoder.setColorMode(mFrontCameraColorMode);
			if(mFrontCameraColorMode == 2){
				previewformat = ImageFormat.NV21;
			}
		}
	}
	
	/** 
	 * must to override, return video parameters.
	 */
	public abstract MediaServiceConfigure getMediaServiceConfigure();

	/**
	 * With echo cancellation on, the sample rate is forced to 8000. openCamera always passes
	 * false.
	 */
	private void initMedia(boolean  enableAEC) {
		Capacity cap = new Capacity();
		if(enableAEC){
			cap.setEchoCancelMode(1);
			audioSampleRateInHz = 8000;
		}else{
			cap.setEchoCancelMode(0);
			selectCorrectSampleRate();
		}
		cap.setRecordMode(2);
		cap.setRunMode(3);
		cap.setTimeZoneMode(0);
		streamer.setCapacity(cap);

		CameraCapacity cameracap = new CameraCapacity();
		cameracap.setStreamType(0);
		cameracap.setTorchEnable(true);
		media.setCameraCapacity(cameracap);

		StreamProperty prop = null;
		int videoSize[] = getVideoSize();
		// In portrait the stream is announced with width and height swapped, to match the frames
		// rotated in onPreviewFrame.
		if(screenOritation == 1){ // portrait
			prop = new StreamProperty(videoSize[1], videoSize[0], 0, videoBitrate, frameRate, iframeInterval, VideoType.H264);
		}else{
			prop = new StreamProperty(videoSize[0], videoSize[1], 0, videoBitrate, frameRate, iframeInterval, VideoType.H264);
		}
		
		RvsLog.i(MediaService.class, "initMedia()", "Video param : videoSize = " + Arrays.toString(videoSize) 
				+ ", videoBitrate = " + videoBitrate + ", frameRate = " + frameRate + ", iframeInterval = " + iframeInterval);
		media.setCameraStreamProperty(prop);

		AudioProperty aprop = new AudioProperty(audioSampleRateInHz, channelConfig, bitsPerSample, AudioType.AAC);
        RvsLog.i(MediaService.class, "initMedia()", "Audio param : audioSampleRateInHz = " + audioSampleRateInHz 
				+ ", channelConfig = " + channelConfig + ", bitsPerSample = " + bitsPerSample);
		media.setMicProperty(aprop);

		// This channel must be fetched before AACEncoder starts. onPcmOutput writes every
		// microphone block to it.
		audioChannel = media.getAudioWriteChannel();
		
		AACEncoder.init(64000, channelConfig, audioSampleRateInHz, bitsPerSample);
	}

	private void selectCorrectSampleRate() {
	}

	private void isSupportCameraLight(){
		try {
			if(mCamera != null){
				List<String> supportedFlashModes = mCamera.getParameters().getSupportedFlashModes();
				if (supportedFlashModes == null) {
					mIsSupportCameraLight = false;
				} else {
					mIsSupportCameraLight = true;
				}
			}
		} catch (Exception e) {
			mIsSupportCameraLight = false;
			e.printStackTrace();
		}
	}

	/**
	 * The callbacks are cleared before release so that no frame arrives on a released camera.
	 * mCamera is nulled, so calling this again does nothing.
	 */
	private void releaseCamera() {
		try{
			if(mCamera != null){
				mCamera.setPreviewCallback(null);
				mCamera.setPreviewCallbackWithBuffer(null);
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		}catch(Exception e){
			RvsLog.e(MediaService.class, "releaseCamera()", "releaseCamera  failed");
		}
	}

	private void startPreview() {
		if (mCamera == null){
			return;
		}

		try {
			mCameraParameters = mCamera.getParameters();
			// The buffer size follows the requested size, not the size the camera grants. NV21
			// uses 12 bits per pixel, so 640x480 gives 460800 bytes. If the camera ignores
			// setPreviewSize, frames do not match and the yuvData copy is skipped.
			yuv_buffersize = videoWidth * videoHeight * ImageFormat.getBitsPerPixel(previewformat) / 8;
			mCameraParameters.setPreviewFormat(previewformat);
			mCameraParameters.setJpegQuality(100);
			previewBuffer = new byte[yuv_buffersize];
			yuvData = new byte[yuv_buffersize];
			rotateData = new byte[yuv_buffersize];
			
			if(screenOritation == 2){ // landscape
				mCameraParameters.setPreviewSize(videoWidth, videoHeight);
				mCameraParameters.set("orientation", "landscape");
				mCamera.setDisplayOrientation(0);
				mCameraParameters.setRotation(0);
				mCameraParameters.set("rotation", 0);
			}else{
				mCameraParameters.setPreviewSize(videoWidth, videoHeight);
				mCameraParameters.set("orientation", "portrait");
				mCameraParameters.setRotation(0);
				mCameraParameters.set("rotation", 0);
				mCamera.setDisplayOrientation(90);
			}

			// The texture, the buffer and the callback must be set before startPreview, or
			// buffered frames never start.
			mCamera.setPreviewTexture(mSurfaceTexture);
			mCamera.addCallbackBuffer(previewBuffer);
			mCamera.setPreviewCallbackWithBuffer(previewCallback);
			mCamera.setParameters(mCameraParameters);
			isSupportCameraLight();
			mCamera.startPreview();
		} catch (Exception e) {
			// On any setup failure the camera is released. Recovery then needs initCamera again,
			// not only startCameraPreview.
			releaseCamera();
			RvsLog.e(MediaService.class, "startPreview()", "start preview failed");
			return;
		}
		
		try {
			// autoFocus is only triggered for modes that support it. It throws in continuous or
			// fixed modes.
			String focusMode = mCamera.getParameters().getFocusMode();
			if (Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)
					|| Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode)) {
				mCamera.autoFocus(null);
			}
		} catch (Exception e) {
			RvsLog.e(MediaService.class, "startPreview()", "autoFocus failed");
		}
	}
	
	/**
	 * "1" toggles the torch, "0" forces it off, and any other value does nothing. In the "1"
	 * branch a null flash mode throws and is caught, which leaves mIsTorchLight false.
	 */
	private void switchLight(String status) {
		try {
			if (mCamera != null) {
				if (status.equals("1")) {
					Camera.Parameters parameters = mCamera.getParameters();
					String flashMode = parameters.getFlashMode();
					if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						mCamera.setParameters(parameters);
						mIsTorchLight = true;
					} else {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						mCamera.setParameters(parameters);
						mIsTorchLight = false;
					}
				} else if (status.equals("0")) {
					Camera.Parameters parameters = mCamera.getParameters();
					String flashMode = parameters.getFlashMode();
					if (flashMode != null) {
						if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
							parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							mCamera.setParameters(parameters);
							mIsTorchLight = false;
						}
					}
				}
			}
		} catch (Exception e) {
			mIsTorchLight = false;
			e.printStackTrace();
		}
	}

	private void stopPreview() {
		if (mCamera == null){
			return;
		}
		
		try{
			mCamera.setPreviewCallbackWithBuffer(null);
			mCamera.stopPreview();
		}catch(Exception e){
			RvsLog.e(MediaService.class, "stopPreview()", "stopPreview failed");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
		MediaServiceConfigure cfg = getMediaServiceConfigure();
		if(cfg.isVideoParamSet){
			setVideoParam(cfg.getVideoBitrate(), cfg.getFrameRate(), cfg.getIFrameInterval());
		}
		setDefaultCamera(cfg.backCameraAsDefault());
		enableTimeWatermark(cfg.enableTimeWatermark());
		int[] videoSize = cfg.getVideoSize();
		openCamera(videoSize[0], videoSize[1], cfg.getCameraOritation());
		startCameraPreview();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closeCamera();
	}
	
	/**
	 * mVideoEncoder and audioHanlder are created in openCamera. Calling this before openCamera
	 * throws a NullPointerException.
	 */
	public void closeCamera(){
		stopPreview();
		releaseCamera();
		mVideoEncoder.destroy();
		audioHanlder.releaseAudio();
		AACEncoder.destroy();
	}
	
	public boolean isRecording() {
		return isRecording;
	}
	
	/**
	 * the video quality changes during runtime of the App.
	 * 
	 * @param streamQuality stream quality level.
	 * **/
	public void adjustVideoQuality(int videoBitrate, int streamQuality, int frameRate) {
		if(mVideoEncoder != null){
			mVideoEncoder.adjustStreamQuality(streamQuality, videoBitrate, frameRate);
		}
	}
	
	/**
	 * whether write wall clock as video watermark.
	 * */
	public void enableTimeWatermark(boolean need){
		enableTimeWatermark = need;
	}

	/**
	 * Turn flip on or off,default off.
	 * **/
	public void flip() {
		flip = !flip;
	}
	
	/**
	 * get video bitrate.
	 * 
	 * @return video bitrate.
	 * */
	public int getVideoBitrate(){
		return videoBitrate;
	}
	
	/**
	 * get video frameRate.
	 * 
	 * @return video frameRate.
	 * */
	public int getVideoFrameRate(){
		return frameRate;
	}
	
	/**
	 * get video iFrameInterval.
	 * 
	 * @return video iFrameInterval.
	 * */
	public int getIframeInterval(){
		return iframeInterval;
	}
	
	/**
	 * set video parameter.
	 * */
	public void setVideoParam(int videoBitrate, int frameRate, int iframeInterval){
		this.videoBitrate = videoBitrate;
		this.frameRate = frameRate;
		this.iframeInterval = iframeInterval;
		customVideoParam = true;
	}
	
	/**
	 * set default camera location when open camera, 
	 * true will open back camera, false will open front camera.
	 * 
	 * @param isOpenBackCamera default is true.
	 * */
	public void setDefaultCamera(boolean isOpenBackCamera){
		mOpenBackCamera = isOpenBackCamera;
	}
	
	/**
	 * set video size to open camera.
	 * 
	 * @param videoSize real video size.
	 * @param screenOritation 2 for landscape, 1 for portrait.
	 * */
	public void openCamera(MediaSurfaceView.VideoSize videoSize, int screenOritation){
		int[] videoSizeTaget = MediaSurfaceView.VideoSize.getVideoSize(videoSize);
		openCamera(videoSizeTaget[0], videoSizeTaget[1], screenOritation);
	}
	/**
	 * set video size to open camera.
	 * 
	 * @param screenOritation 2 for landscape, 1 for portrait.
	 * */
	public void openCamera(int screenOritation){
		openCamera(VIDEO_480[0], VIDEO_480[1], screenOritation);
	}
	/**
	 * set video size to open camera by pixel setting.
	 * 
	 * @param width video width.
	 * @param height video height.
	 * @param screenOritation 2 for landscape, 1 for portrait.
	 * */
	public void openCamera(int width, int height, int screenOritation) {
		this.screenOritation = screenOritation;
		videoWidth = width;
		videoHeight = height;
		getVideoParam(videoWidth, videoHeight);
		streamer = Streamer.getStreamer();
		media = streamer.getMedia();
		initMedia(false);
		media.setVideoCallback(this); 
		media.setAudioCallback(this);
		media.setChannelLister(this);
		media.setRecordCallback(this);
		media.setRevAudioCallback(this);
		media.setMotionDetectCallback(this); 
		media.setRecordSettingsCallback(this);
		media.setMotionDetectSettingsCallback(this); 
		command = streamer.getCommand();
		command.setCallback(this);
		command.setCustomDataRecvCallback(this);
		
		audioHanlder = AudioIOHandler.getInstance(getApplicationContext());
		audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
		audioHanlder.startAudio(false, false);
		
		if(screenOritation == 1){ // portrait
			// The encoder gets the frame size after rotation: in portrait, width and height are
			// swapped.
			mVideoEncoder = new VideoEncoder(videoHeight,videoWidth);
		}else{
			mVideoEncoder = new VideoEncoder(videoWidth,videoHeight);
		}
		
		RvsLog.i(MediaService.class, "openCamera()", "start to open camera.");
		initCamera();
		RvsLog.i(MediaService.class, "openCamera()", "end of open camera.");
	}

	/**
	 * start camera preview.
	 * 
	 * @see stopCameraPreview().
	 * */
	public void startCameraPreview() {
		stopPreview();
		startPreview();
	}

	/**
	 * start local recording.
	 * 
	 * @return whether start recording success or not, true is success, false is fail.
	 * @see stopRecord().
	 * */
	public boolean startRecord() {
		// isRecording only becomes false through stopRecord succeeding.
		isRecording = media.startCustomRecord(0, 0);
		return isRecording;
	}
	
	/**
	 * stop local recording.
	 * 
	 * @return whether stop recording success or not, true is success, false is fail.
	 * @see startRecord().
	 * */
	public boolean stopRecord() {
		boolean ret = media.stopCustomRecord(0, 0);
		if(ret) {
			isRecording = false;
		}
		
		return ret;
	}

	/**
	 * stop camera preview.
	 * @see startCameraPreview().
	 * */
	public void stopCameraPreview() {
		stopPreview();
	}

	/**
	 * get video resolution.
	 * 
	 * @return video resolution, index 0 is video width, index 1 is video height.
	 * */
	public int[] getVideoSize() {
		int[] videoSize = new int[2];
		videoSize[0] = videoWidth;
		videoSize[1] = videoHeight;
		return videoSize;
	}

	public void autoFocus() {
		try {
			if (mCamera != null) {
				mCamera.autoFocus(null);
			}
		} catch (RuntimeException e) {
		}
	}
	
	/**
	 * capture currently video frame as jpeg format Bitmap.
	 * 
	 * @param jpegType must select one, JpegType.HD, JpegType.NORMAL, JpegType.ICON
	 * @return captured bitmap of currently video frame.
	 * */
	public Bitmap capture(JpegType jpegType){
		byte[] jpeg = onGetOneJpegFrame(jpegType.intValue());
		if (jpeg != null) {
			return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		} else {
			return null;
		}
	}

	@Override
	public void onRevAudioStatus(long audioStreamId, long clientCid, int action, int msg) {
		RvsLog.i(MediaService.class, "onRevAudioStatus()", "clientCid:" + clientCid + ",status:" + action + ",audioStreamId:" + audioStreamId);
		revAudioStream = audioStreamId;
		if(action == 2){ // receiving audio started
			audioHanlder.resumeAudioPlay();
			RvsLog.i(MediaService.class, "onRevAudioStatus()", "resumeAudioPlay");
		}else{
			audioHanlder.pauseAudioPlay();
			media.closeRevAudioStream(revAudioStream);
			RvsLog.i(MediaService.class, "onRevAudioStatus()", "closeRevAudioStream");
		}
	}

	@Override
	public int onPcmInput(short[] pcmData, int len) {
		int size = media.getRevAudioData(revAudioStream, audioData);
		if (size > 0) {
			for(int i = 0; i < size; i++) {
				pcmData[i] = (short) G711.ulaw2linear(audioData[i]);
			}
		}
		return size;
	}
	
	@Override
	public void onKeyFrameRequired() {
		mVideoEncoder.reqIframe();
	}

	@Override
	public void onPcmOutput(short[] pcmData, int len) {
		AACEncoder.writeAudioData(audioChannel, pcmData, len);
	}
	
	@Override
	public void onAudioDataNotify(boolean needWrite) {
		RvsLog.i(MediaService.class, "onAudioDataNotify()", "need write:" + needWrite);
		if(needWrite){
			audioHanlder.resumeAudioRecord();
		}else{
			audioHanlder.pauseAudioRecord();
		}
	}
	
	class VideoEncoder {
		private HardwareEncoder avcEncoder;
		private final VideoType colorspace = VideoType.NV21; 
		private boolean useMediaCodec = false;
		private int tryTime = 0;
		private Media media = Streamer.getStreamer().getMedia();
		private int mColorMode;
		private int videoWidth;
		private int videoHeight;
		private long videoChannel;
		
		/**
		 * MediaCodec needs API 16 or later, and two models are forced to x264. If building the
		 * hardware encoder throws, initAvcEncoder leaves useMediaCodec false, but x264 is not
		 * initialized in that case.
		 */
		public VideoEncoder(int videoWidth,int videoHeight) {
			super();
			this.videoWidth = videoWidth;
			this.videoHeight = videoHeight;
			videoChannel = media.getVideoWriteChannel();
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				useMediaCodec = false;
			} else {
				useMediaCodec = true;
			}
			
			if(isSamsungS4()){
				RvsLog.i(MediaSurfaceView.class, "VideoEncoder()", "isSamsungS4");
				useMediaCodec = false;
			}
			if(isChe2UL00()){
		        RvsLog.i(MediaSurfaceView.class, "VideoEncoder()", "isisChe2UL00");
		        useMediaCodec = false;
			}
			if (useMediaCodec) {
				initAvcEncoder();
			} else {
				initX264Codec();
			}
		}
		
		private boolean isSamsungS4() {
			if("GT-I9502".equals(android.os.Build.MODEL)) {
				return true;
			}
			
			return false;
		}
		
		private boolean isChe2UL00() {
			if("Che2-UL00".equals(android.os.Build.MODEL)) {
				return true;
			}
			
			return false;
		}

		private void initAvcEncoder() {
			RvsLog.i(MediaService.class, "initAvcEncoder()", "hard encoder");
			try {
				avcEncoder = new HardwareEncoder(media, videoWidth, videoHeight, frameRate, videoBitrate, iframeInterval);
			} catch (Exception e) {
				RvsLog.i(MediaService.class, "onSwitchTorch()", "init hardware encoder error: " + e.getMessage());
				avcEncoder = null;
			}

			if (avcEncoder == null) {
				useMediaCodec = false;
			}
		}
		
		private void initX264Codec() {
			RvsLog.i(MediaService.class, "initX264Codec()", "soft encoder");
			X264VideoCodec.init(videoWidth, videoHeight, colorspace.intValue(),
					videoBitrate, frameRate, iframeInterval);
		}
		
		private void switchX264() {
			useMediaCodec = false;
			
			if (avcEncoder != null) {
				avcEncoder.release();
				avcEncoder = null;
			}

			initX264Codec();
		}

		/**
		 * needYuv sends the raw frame to motion detection. needVideo encodes it.
		 */
		public void writeYuvData(byte[] yuvData, boolean needVideo, boolean needYuv) {
			if(needYuv){
				media.writeYUVData(yuvData, 0, yuvData.length);
			}
			if(needVideo){
				if (useMediaCodec) {
					int ret = avcEncoder.sendVideoData(yuvData, mColorMode, enableTimeWatermark);
					// -1 counts toward fallback, and the switch to x264 happens exactly on the
					// tenth failure. -2 switches at once. tryTime is never reset.
					if (ret ==  - 1) {
						++tryTime;
						if (tryTime == 10) {
							RvsLog.i(MediaService.class, "writeYuvData()", "hardware encocer encode fail, use soft encoder, 1");
							switchX264();
						}
					}else if(ret == -2){
						RvsLog.i(MediaService.class, "writeYuvData()", "hardware encocer encode fail, use soft encoder, 2");
						switchX264();
					}
				} else {
					X264VideoCodec.sendVideoData(videoChannel, yuvData, enableTimeWatermark);
				}
			}
		}

		public void adjustStreamQuality(int streamQuality, int videoBitrate, int frameRate){
			if(useMediaCodec){
				avcEncoder.adjustStreamQuality(streamQuality, videoBitrate, frameRate);
			}else{
				X264VideoCodec.adjustStreamQuality(streamQuality, videoBitrate, frameRate);
			}
		}
		
		public void destroy() {
			if (useMediaCodec) {
				if(avcEncoder != null){
					avcEncoder.release();
				}
			} else {
				X264VideoCodec.destroy();
			}
		}

		public void reqIframe() {
			// Only x264 takes key-frame requests here, so with MediaCodec the request is ignored.
			if (!useMediaCodec) {
				X264VideoCodec.reqIframe();
			}
		}

		public void resetLoop() {
			if (!useMediaCodec) {
				X264VideoCodec.resetLogloop();
			}
		}

		public void setColorMode(int colorMode) {
			mColorMode = colorMode;
		}
	}

	private VideoEncoder mVideoEncoder;
	private boolean mNeedEncodeVideo;
	private boolean isRecording = false;

	@Override
	public void onVideoDataNotify(boolean needVideo) {
		if(needVideo){
			int type;
			if(mOpenBackCamera){
				type = mBackCameraColorMode;
			}else{
				type = mFrontCameraColorMode;
			}
			mVideoEncoder.setColorMode(type);
			mRebootCamTask = new Runnable() {
				
				@Override
				public void run() {
					RvsLog.i(MediaService.class, "onVideoDataNotify()", "Camera onPreview error,restart camera preview!");
					stopPreview(); 
					startPreview();
				}
			};
			mHandler.postDelayed(mRebootCamTask, RESTART_CAM_DELAY);
		}
		mNeedEncodeVideo = needVideo;
	}

	@Override
	public void onYuvDataNotify(boolean needYuv) {
		mInMotionDetect = needYuv;
	}

	@Override
	public byte[] onGetOneJpegFrame(int type) {
		RvsLog.i(MediaService.class, "onGetOneJpegFrame()", "type = " + JpegType.valueToString(type));
		if(!yuvLock.tryLock()){
			RvsLog.i(MediaService.class, "onGetOneJpegFrame()", "yuvLock fail.");
			return null;
		}
		try{
			needGetYuv = true;
			// await releases yuvLock, which lets onPreviewFrame's tryLock succeed and signal.
			needGetYuvCondt.await(RESTART_CAM_DELAY, TimeUnit.MILLISECONDS);
			if(needGetYuv || !checkYUV(yuvData)){
				needGetYuvCondt.await(RESTART_CAM_DELAY, TimeUnit.MILLISECONDS);
			}
		}catch(InterruptedException e){
			RvsLog.i(MediaService.class, "onGetOneJpegFrame()", "needGetYuvCondt.await fail.");
		}
		byte[] jpeg = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try{
			YuvImage image;
			Rect rect;
			// The portrait buffer holds the rotated frame, so the dimensions are swapped.
			if(screenOritation == 1){ // portrait
				image = new YuvImage(yuvData, previewformat, videoHeight, videoWidth, null);
				rect = new Rect(0, 0, videoHeight, videoWidth);
			}else{
				image = new YuvImage(yuvData, previewformat, videoWidth, videoHeight, null);
				rect = new Rect(0, 0, videoWidth, videoHeight);
			}
			int jpegQuality = 100;
			// A type other than 0, 1 or 2 writes no JPEG. Decoding then returns null, and
			// bitmap.compress throws; that is caught, and null is returned.
			if(type == 0){ // high
				image.compressToJpeg(rect, 100, baos);
				jpegQuality = 100;
			}else if (type == 1) { // medium
				image.compressToJpeg(rect, 60, baos);
				jpegQuality = 60;
			}else if (type == 2) { // low
				image.compressToJpeg(rect, 30, baos);
				jpegQuality = 30;
			}
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// The JPEG is decoded again with downsampling for small widths. 640 gives 1/4, so
			// 160x120, and 320 gives 1/2. Other widths keep full size. The result is then
			// compressed again at the same quality.
			if(videoWidth == 640){
				opt.inSampleSize = 4;
			}else if(videoWidth == 320){
				opt.inSampleSize = 2;
			}
			byte[] fullJpeg = baos.toByteArray();
			baos.reset();
			Bitmap bitmap = BitmapFactory.decodeByteArray(fullJpeg,0,fullJpeg.length, opt);
			bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, baos);
			
			jpeg = baos.toByteArray();
		}catch(Exception e){
			RvsLog.i(MediaService.class, "onGetOneJpegFrame()", "get image fail.");
		}finally{
			try {
				baos.close();
			} catch (IOException e) {
			}
			
			// Unlocked in finally so that a failed encode cannot leave preview frames locked out
			// forever.
			yuvLock.unlock();
		}
		
		return jpeg;
	}

	@Override
	public void onMotionDetectState(MotionDetectState motionDetectState) {
		RvsLog.i(MediaService.class, "onMotionDetectState()", "state = " + motionDetectState);
		switch (motionDetectState) {
		case MOTIONDECTED:
			RvsLog.i(MediaService.class, "onMotionDetectState()", "motion happened.");
			break;
		default:
			break;
		}
	}

	@Override
	public void onMediaChannelState(long connectHandle, int state, int currentChannelCount) {
		RvsLog.i(MediaService.class, "onMediaChannelState()", "clientCID:" + connectHandle + ", state : " + state + ",currentChannelCount:" + currentChannelCount);
		// The torch is turned off once the last viewer channel is gone.
		if(currentChannelCount<=0){
			switchLight("0");
		}
	}

	@Override
	public void onCustomCommandListener(long remoteCID, int commandId, String commandInfo) {
		RvsLog.i(MediaService.class, "onCustomCommandListener()", "remoteCID:" + remoteCID + "commandId:" + commandId + ", command : " + commandInfo);
	}

	@Override
	public void onReceiveCustomData(long remoteCID, byte[] data) {
		RvsLog.i(MediaService.class, "onReceiveCustomData()", "remoteCID:" + remoteCID + ", data : " + new String(data));
	}

	@Override
	public void onRecordState(RvsRecordType type, RvsRecordState status) {
		RvsLog.i(MediaService.class, "onRecordState()", "onRecordState : " + type.toString() + "," + status.toString());
	}
	
	@Override
	public void onMotionDetectSettingUpdate(RvsAlarmRecordInfo info) {
		if (null == info || null == info.getScheduleSettings()) {
			return;
		}
		for (ScheduleSetting settings : info.getScheduleSettings()) {
			boolean isEnable = settings.isEnable();
			int interval = settings.getIntervalValue();
			int startTime = settings.getStartSecond();
			int endTime = settings.getEndSecond();
			int weekFlag = settings.getWeekFlag();
			RvsLog.i(MediaService.class, "onMotionDetectSettingUpdate()", "alarm record:" + isEnable + ","+interval + "," + startTime +","+endTime+","+weekFlag);
		}
	}

	@Override
	public void onTimeRecordSettingUpdate(RvsTimeRecordInfo info) {
		if (null == info || null == info.getScheduleSettings()) {
			return;
		}
		for (ScheduleSetting settings : info.getScheduleSettings()) {
			boolean isEnable = settings.isEnable();
			int startTime = settings.getStartSecond();
			int endTime = settings.getEndSecond();
			int weekFlag = settings.getWeekFlag();
			RvsLog.i(MediaService.class, "onTimeRecordSettingUpdate()", "time record:" + isEnable + ","+startTime +","+endTime+","+weekFlag);
		}
	}
	
	@Override
	public void onSetUserInfo(String userName, String pwd) {
		streamer.setUserNameAndPwd(userName, pwd);
	}

	@Override
	public void onPTZorMove(long remoteCID, int dirType, int valueLeft, int valueUp, int stepLeft, int stepUp) {
	}

	@Override
	public void onSwitchTorch(long remoteId, long uuid, int requestId) {
		RvsLog.i(MediaService.class, "onSwitchTorch()", "onSwitchTorch");
		if (mIsSupportCameraLight) {
			if (mIsTorchLight) {
				switchLight("0");
			} else {
				switchLight("1");
			}
			command.submitProcessResult(remoteId, uuid, requestId,
					Command.ResultCode.OK);
		} else {
			command.submitProcessResult(remoteId, uuid, requestId,
					Command.ResultCode.UNSUPPORT);
		}
	}

	@Override
	public void onSwitchFrontRearCamera(long remoteId, long uuid, int requestId) {
		RvsLog.i(MediaService.class, "onSwitchFrontRearCamera()", "onSwitchFrontRearCamera");
		// Switching cameras needs the multi-camera API, so not API 8, and at least two cameras.
		// The torch state is reset because the new camera starts with its flash off. The frame
		// size stays the same, so the other camera must support it.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.FROYO && Camera.getNumberOfCameras() >= 2) {
			mIsSupportCameraLight = false;
			mIsTorchLight = false;

			mOpenBackCamera = !mOpenBackCamera;
			stopPreview();
			releaseCamera();
			initCamera();
			startPreview();
			command.submitProcessResult(remoteId, uuid, requestId, Command.ResultCode.OK);
			return;
		}
		command.submitProcessResult(remoteId, uuid, requestId, Command.ResultCode.UNSUPPORT);
	}

	@Override
	public void onSetStreamQuality(long remoteId, long uuid, int requestId, 
			int videoBitrate, int frameRate, int qualityLevel, 
			final int streamType, final int streamQuality, int targetFrameRate) {
		RvsLog.i(MediaService.class, "onSetStreamQuality()", "streamQuality:" + streamQuality);
		// Only 25 and 50 change the encoder. 25 halves the 320 tier to 192000 bps, and 50 restores
		// the current bitrate. Every value reports OK.
		if(streamQuality == 25){
			mVideoEncoder.adjustStreamQuality(qualityLevel, VIDEO_BITRATE_320 / 2, targetFrameRate);
		}else if(streamQuality == 50){
			mVideoEncoder.adjustStreamQuality(qualityLevel, this.videoBitrate, targetFrameRate);
		}
		command.submitProcessResult(remoteId, uuid, requestId, Command.ResultCode.OK);
	}
}
