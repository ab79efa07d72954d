/*
 * Plays one locally stored private recording through the shared Media streamer, drawing video on a
 * GLSurfaceView and sending audio to an AudioThread. onCreate reads the intent first. When the
 * screen is opened from a map point, it also builds a newest-first list of the recordings at that
 * point, then opens the stream with startLocalPrivateRecordFile. The streamer reports CREATED
 * through onRevAudioStatus, a background thread fetches the stream description, and messageHandler
 * starts rendering on the main thread. The renderer posts MSG_STARTED and MSG_POSITION back to the
 * same handler, which enables the controls and moves the seek bar. liveStreamId and the two
 * decoder handles are shared by all these steps; releasePlayer resets them before another listed
 * file is started, and onDestroy clears the decoders and media.
 */
package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.adapter.BaseAdapter;
import com.selvavan.escort.avs.adapter.LocalVideoAdapter;
import com.selvavan.escort.avs.bean.CachBean;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.selvavan.escort.avs.utils.DateUtils;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.selvavan.escort.avs.widget.AudioThread;
import com.selvavan.escort.avs.widget.RenderForScreen;
import com.selvavan.escort.avs.widget.SpacesItemDecoration;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.taltavik.rvs.streamer.Media;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.GpsInfoFile;
import com.taltavik.rvs.streamer.bean.LocalRecordVideoFile;
import com.taltavik.rvs.streamer.bean.MediaDataDesc;
import com.taltavik.rvs.streamer.callback.DeleteRecordVideoCallBack;
import com.taltavik.rvs.streamer.callback.RevAudioCallback;
import com.taltavik.rvs.streamer.constant.MediaStreamState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * 播放视频，用于播放本地私有文件
 */
public class PlayVideoActivity extends BaseActivity implements RevAudioCallback, DeleteRecordVideoCallBack,
        View.OnTouchListener, GeocodeSearch.OnGeocodeSearchListener, BaseAdapter.DeviceSelectListener<LocalRecordVideoFile>, SeekBar.OnSeekBarChangeListener {

    private RenderForScreen renderer;
    private Media media;
    private GLSurfaceView glView;

    /**
     * Id returned by startLocalPrivateRecordFile. Callbacks are matched against it, and every
     * pause, resume, seek and close uses it; releasePlayer sets it back to 0.
     */
    private long liveStreamId;
    private Thread streamDescThread;
    private String fileName;
    /**
     * Length of the current file in milliseconds. It is also the seek bar's maximum, and the bar
     * reaching it ends playback in onProgressChanged.
     */
    private int duration;
    //用于判断导出的文件
    private String exportPath;
    //从地图点击进入,静态的view
    private LinearLayout touchLayout;
    /**
     * Coordinates of the map point, set only in map mode and used for the reverse geocode lookup.
     */
    private double lon;
    private double lat;
    /**
     * Chooses between map mode and single-file mode. Map mode gets swipe and tap gestures, a file
     * list, and stays open when a stream closes; single-file mode gets a click-to-pause container
     * and finishes on close.
     */
    private boolean isFromMap;
    private RecyclerView fileRecyclerView;
    /**
     * Recordings for the map point, newest first except that the selected file is moved to index
     * 0; only filled in map mode.
     */
    private List<LocalRecordVideoFile> fileList;
    private LocalVideoAdapter fileAdapter;
    private PullToRefreshRecyclerView refreshList;
    private LinearLayout infoPanel;
    private TextView addressText;
    /**
     * Touch-down coordinates kept until ACTION_UP so onTouch can tell a swipe from a tap.
     */
    private float downX;
    private float upX;
    private float downY;
    private float upY;
    private ProgressBar loadingBar;

    private ImageView backButton;
    //导出
    private ImageView exportButton;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView titleText;
    private LinearLayout prevLayout;
    private LinearLayout deleteLayout;
    private RelativeLayout playerContainer;

    private ImageView playButton;
    private SeekBar seekBar;
    /**
     * False while the user drags the seek bar, so renderer positions do not move the thumb under
     * the finger.
     */
    private boolean updateProgress = true;
    /**
     * Starts true because a newly opened stream plays at once; togglePlayback flips it and
     * releasePlayer resets it.
     */
    private boolean isPlaying = true;

    private ImageView pauseIcon;

    /**
     * Decoder handles read from media once the stream is CREATED; 0 means none have been read yet
     * or they were released.
     */
    private long videoDecoderHandle;
    private long audioDecoderHandle;

    private AudioThread audioThread;
    private File exportDir;
    private String existingExportPath = "";
    private Logger log;
    private String eventId;
    /**
     * Last position in ms, written by renderer updates and by bar changes; onStopTrackingTouch
     * seeks the stream to it.
     */
    private int seekPosition;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent from the stream-description thread once the stream reaches CREATED; decoder
                // handles are read here, on the main thread, before rendering starts so the
                // renderer and audio thread get valid handles. A screen already left (media null
                // after onDestroy) starts nothing.
                case 11:
                    MediaDataDesc streamDesc = (MediaDataDesc) msg.obj;
                    if (streamDesc != null && media != null) {
                        videoDecoderHandle = media.getDecodeVideoHandle();
                        audioDecoderHandle = media.getDecodeAudioHandle();
                        Log.i("PlayVideoActivity", "handleMessage->videoDecoderHandler: " + videoDecoderHandle + "->audioDecoderHandler: " + audioDecoderHandle);
                        startRendering();
                        renderer.setStreamDecoder(streamDesc.getVideoWidth(), streamDesc.getVideoHeight());
                        audioThread = new AudioThread(streamDesc.getSampRate(), streamDesc.getChannel(), liveStreamId, media, audioDecoderHandle);
                        audioThread.startPlayAudio();
                        media.resampleAudio(liveStreamId, streamDesc.getChannel(), streamDesc.getDepth(), streamDesc.getSampRate(), 8000);
                    }
                    break;
                // The play, previous and delete controls were made non-clickable in initViews and
                // are only enabled once the renderer reports it has started.
                case RenderForScreen.MSG_STARTED:
                    prevLayout.setClickable(true);
                    deleteLayout.setClickable(true);
                    playButton.setClickable(true);
                    loadingBar.setVisibility(View.GONE);
                    break;
                case RenderForScreen.MSG_POSITION:
                    if (updateProgress) {
                        seekPosition = Integer.parseInt(msg.obj.toString());
                        // A zero position leaves the bar and the time label unchanged.
                        if (seekPosition != 0) {
                            seekBar.setProgress(seekPosition);
                            formatTime(seekPosition, currentTimeText);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Must run after readIntentData, because initProgress reads duration. Pull-to-refresh is
     * disabled so the list only scrolls.
     */
    private void initViews() {
        touchLayout = findViewById(R.id.touch_layout);
        RelativeLayout titleLayout = findViewById(R.id.title_layout);
        exportButton = findViewById(R.id.export_button);
        backButton = findViewById(R.id.back_button);
        titleText = findViewById(R.id.title_text);
        titleText.setText(getString(R.string.playback));
        seekBar = findViewById(R.id.seek_bar);
        // The touches go on to the seek bar, so dragging it seeks (onStart/StopTrackingTouch).
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        playerContainer = findViewById(R.id.player_container);
        infoPanel = findViewById(R.id.ll_info);
        refreshList = findViewById(R.id.refresh_list);
        refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        fileRecyclerView = refreshList.getRefreshableView();
        prevLayout = findViewById(R.id.layout_prev);
        prevLayout.setClickable(false);
        deleteLayout = findViewById(R.id.layout_delete);
        deleteLayout.setClickable(false);
        LinearLayout shareLayout = findViewById(R.id.layout_share);
        loadingBar = findViewById(R.id.loading_bar);
        playButton = findViewById(R.id.controlBtn);
        playButton.setClickable(false);
        pauseIcon = findViewById(R.id.pause_icon);
        addressText = findViewById(R.id.address_text);
        currentTimeText = findViewById(R.id.current_time);
        totalTimeText = findViewById(R.id.total_time);
        initProgress();
    }

    /**
     * Example: duration 125000 ms sets the bar maximum to 125000 and the total label to "02:05".
     */
    private void initProgress() {
        currentTimeText.setText("00:00");
        seekBar.setMax(duration);
        formatTime(duration, totalTimeText);
    }

    /**
     * Looks for any file in the export directory whose absolute path contains the recording name
     * up to its first dot, for example "abc" for "abc.event". A missing directory makes listFiles
     * return null, and the method returns false.
     */
    private boolean findExportedFile() {
        File[] files = exportDir.listFiles();
        if (files != null) {
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String path = files[i].getAbsolutePath().toString();
                    if (path.contains(fileName.split("\\.")[0])) {
                        existingExportPath = path;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The button shows the action that is now available, so pausing shows the play icon and the
     * large pause overlay.
     */
    private void togglePlayback() {
        if (isPlaying) {
            media.pauseStream(liveStreamId);
            playButton.setImageResource(R.drawable.ace_bottombar_btn_play);
            pauseIcon.setVisibility(View.VISIBLE);
        } else {
            media.resumeStream(liveStreamId);
            playButton.setImageResource(R.drawable.ace_bottombar_btn_pause);
            pauseIcon.setVisibility(View.GONE);
        }
        isPlaying = !isPlaying;
    }

    /**
     * Must run after readIntentData, which sets media. In map mode the touch layout gets gesture
     * handling; otherwise a click on the player container toggles playback.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        media.setRevAudioCallback(this);
        media.setDeletRecordVideoCallBack(this);
        prevLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        if (isFromMap) {
            touchLayout.setOnTouchListener(this);
        } else {
            playerContainer.setOnClickListener(this);
        }
    }

    /**
     * Confirming only asks the streamer to delete the file. The answer arrives in onDeletCallBack,
     * which closes the screen. The dialog is the screen width minus 360 dp wide.
     */
    private void showDeleteDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_device_setting, null);
        final TextView deleteText = view.findViewById(R.id.text_device_delete);
        TextView cancelText = view.findViewById(R.id.text_device_cancel);
        builder.setCancelable(false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        int screenWidth = DisplayUtils.getScreenWidth(this);
        int width = DisplayUtils.dpToPx(this, 360f);
        attributes.width = screenWidth - width;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                media.deleteLocalRecordFile(fileName);
                dialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Hours are folded back into minutes, so both branches print total minutes. Example: 3725000
     * ms gives 3725 s, minute 62, hour 1, second 5; minute%60 is 2, and 2+60 prints "62:05".
     */
    private void formatTime(int time, TextView currentText) {
        // 格式化时间显示
        time /= 1000;
        int minute = time / 60;
        int hour = minute / 60;
        int second = time % 60;
        minute %= 60;
        if (hour > 0) {
            currentText.setText(String.format("%02d:%02d", minute + hour * 60, second));
        } else {
            currentText.setText(String.format("%02d:%02d", minute, second));
        }
    }

    /**
     * A positive start slides the panel in from that x offset to 0. A start of 0 slides it out and
     * sets it GONE right after the animation is started.
     */
    private void slidePanel(float start, float end) {
        if (start > 0)
            infoPanel.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(start, end, 0f, 0f);
        animation.setDuration(200);
        infoPanel.startAnimation(animation);
        if (start == 0) {
            infoPanel.setVisibility(View.GONE);
        }
    }

    /**
     * The asynchronous reverse query uses a 50 m radius, and its result is shown by
     * onRegeocodeSearched. The platform Geocoder lookup that follows is only logged. Any exception
     * is caught and printed.
     */
    private void reverseGeocodeAddress() {
        try {
            GeocodeSearch geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 50, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
            Geocoder geocoder = new Geocoder(PlayVideoActivity.this, Locale.getDefault());
            StringBuilder stringBuilder = new StringBuilder();
            List<Address> list = geocoder.getFromLocation(lat, lon, 1);
            Address address = list.get(0);
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                stringBuilder.append(address.getAddressLine(i)).append(" ");
            }
            Log.i("PlayVideoActivity", "getAddress---stringBuilder: " + stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets media, fileName and duration, which later steps rely on, so it runs first in onCreate.
     */
    private void readIntentData() {
        media = Streamer.getStreamer().getMedia();
        Intent intent = getIntent();
        isFromMap = intent.getBooleanExtra("isFromMap", false);
        // In map mode, event ids come from the cached GPS entries. The first entry whose
        // coordinate strings equal the passed values exactly is taken, and then every entry whose
        // coordinates format alike with the "#.000" pattern is added once.
        if (isFromMap) {
            List<String> eventIds = new ArrayList<>();
            Bundle bundle = intent.getBundleExtra("GpsPointBundle");
            lon = bundle.getDouble("Lon");
            lat = bundle.getDouble("Lat");
            eventId = bundle.getString("eventId");
            List<GpsInfoFile> infoFiles = CachBean.getInstance().getInfoFiles();
            for (int i = 0; i < infoFiles.size(); i++) {
                GpsInfoFile infoFile = infoFiles.get(i);
                String latCache = infoFile.getUcLatitude();
                String lonCache = infoFile.getUcLongitude();
                if (latCache.equals(String.valueOf(lat)) && lonCache.equals(String.valueOf(lon))) {
                    eventIds.add(infoFile.getAucEventId());
                    break;
                }
            }
            String latString = DisplayUtils.formatNumber("#.000", lat);
            String lonString = DisplayUtils.formatNumber("#.000", lon);
            for (int i = 0; i < infoFiles.size(); i++) {
                GpsInfoFile infoFile = infoFiles.get(i);
                double ucLatitude = Double.valueOf(infoFile.getUcLatitude());
                double ucLongitude = Double.valueOf(infoFile.getUcLongitude());
                String latCache = DisplayUtils.formatNumber("#.000", ucLatitude);
                String lonCache = DisplayUtils.formatNumber("#.000", ucLongitude);
                if (latCache.equals(latString) && lonCache.equals(lonString)) {
                    String aucEventId = infoFile.getAucEventId();
                    if (!eventIds.contains(aucEventId)) {
                        eventIds.add(aucEventId);
                    }
                }
            }
            String[] eventIdAry = new String[eventIds.size()];
            eventIds.toArray(eventIdAry);
            LocalRecordVideoFile[] videoFiles = media.getRecordFileList(eventIdAry, eventIds.size());
            sortFilesByTime(videoFiles);
            fileList = new ArrayList<>(Arrays.asList(videoFiles));
            // No recording is left at the point (deleted since the map was drawn): nothing to play.
            if (fileList.isEmpty()) {
                finish();
                return;
            }
            // The file named by the passed event id is moved to the front and selected; if none
            // matches, index 0 stays first.
            int selectIndex = 0;
            for (int i = 0; i < fileList.size(); i++) {
                LocalRecordVideoFile videoFile = fileList.get(i);
                if (videoFile.getName().split("\\.")[0].equals(eventId)) {
                    selectIndex = i;
                    break;
                }
            }
            LocalRecordVideoFile selectFile = fileList.remove(selectIndex);
            fileList.add(0, selectFile);
            LocalRecordVideoFile videoFile = fileList.get(0);
            fileName = videoFile.getName();
            // The file's duration is in seconds; the bar and the renderer's progress are in ms.
            duration = videoFile.getDuration() * 1000;
            videoFile.setSelect(true);
        } else {
            // A missing duration extra gives 0, so the bar maximum is 0.
            fileName = intent.getStringExtra("name");
            duration = intent.getIntExtra("duration", 0) * 1000;
            log.info("getData:->duration " + duration + "---fileName: " + fileName);
        }
    }

    /**
     * The export directory is <app external files>/AVS_<package>/mp4. Opening the stream starts
     * the chain that ends in rendering once onRevAudioStatus reports CREATED. The map-mode list
     * shows fileList with the current file selected.
     */
    private void startPlayback() {
        exportPath = getExternalFilesDir("").getAbsolutePath() + File.separator + "AVS_" + getPackageName() + File.separator + "mp4";
        exportDir = new File(exportPath);
        loadingBar.setVisibility(View.VISIBLE);
        liveStreamId = media.startLocalPrivateRecordFile(fileName);
        Log.i("PlayVideoActivity", "initData->liveStreamId: " + liveStreamId);
        if (isFromMap) {
            LinearLayoutManager fileManager = new LinearLayoutManager(this);
            fileManager.setOrientation(LinearLayoutManager.VERTICAL);
            fileRecyclerView.setLayoutManager(fileManager);
            fileRecyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtils.dpToPx(this, 6f)));
            fileAdapter = new LocalVideoAdapter(this);
            fileRecyclerView.setAdapter(fileAdapter);
            fileAdapter.setVideoFiles(fileList);
            fileAdapter.setDeviceSelectListener(this);
        }
    }

    /**
     * Returns the screen to its state before a stream is opened, in this order: audio thread
     * stopped, description thread interrupted, decoders destroyed, stream paused and closed,
     * renderer stopped and its view removed. The loading bar stays visible until the next
     * MSG_STARTED.
     */
    private void releasePlayer() {
        if (audioThread != null) {
            audioThread.deinitAudio();
        }
        if (streamDescThread != null) {
            streamDescThread.interrupt();
            streamDescThread = null;
        }
        if (media != null) {
            media.destroyVideoDecoder(videoDecoderHandle);
            media.destroyAudioDecoder(audioDecoderHandle);
            media.pauseStream(liveStreamId);
            media.closeRevAudioStream(liveStreamId);
        }
        videoDecoderHandle = 0;
        audioDecoderHandle = 0;
        liveStreamId = 0;
        isPlaying = true;
        playButton.setImageResource(R.drawable.ace_bottombar_btn_pause);
        if (renderer != null) {
            renderer.stop();
        }
        playerContainer.removeAllViews();
        pauseIcon.setVisibility(View.GONE);
        renderer = null;
        glView = null;
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Status for any other stream id is ignored. On CREATED, getStreamDesc is called off the main
     * thread and its result is handed to messageHandler. On CLOSED, the controls are disabled
     * again; single-file mode finishes, while map mode stays open so another file can be picked.
     */
    @Override
    public void onRevAudioStatus(long audioStreamId, long clientCid, int iState, int channelId) {
        Log.i("PlayVideoActivity", "onRevAudioStatus->audioStreamId: " + audioStreamId + "->clientCid: " + clientCid + "->status: " + iState);
        if (audioStreamId == liveStreamId) {
            if (iState == MediaStreamState.CREATED.intValue()) {
                streamDescThread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Once the screen is left, media is null and the stream closed: no description.
                        Media streamMedia = media;
                        MediaDataDesc streamDesc = streamMedia == null ? null : streamMedia.getStreamDesc(liveStreamId);
                        if (streamDesc == null) {
                            return;
                        }
                        Log.i("PlayVideoActivity", "run:->videoHeight: " + streamDesc.getVideoHeight() + "->videoWidth: " + streamDesc.getVideoWidth());
                        Message message = messageHandler.obtainMessage();
                        message.what = 11;
                        message.obj = streamDesc;
                        messageHandler.sendMessage(message);
                    }
                };
                streamDescThread.start();
            } else if (iState == MediaStreamState.CLOSED.intValue()) {
                prevLayout.setClickable(false);
                deleteLayout.setClickable(false);
                playButton.setClickable(false);
                loadingBar.setVisibility(View.GONE);
                if (!isFromMap) {
                    finish();
                }
            }
        }
    }

    /**
     * Builds an OpenGL ES 2 surface with 8-bit RGBA and a 16-bit depth buffer that renders
     * continuously. The renderer gets messageHandler so it can post MSG_STARTED and MSG_POSITION.
     */
    private void startRendering() {
        if (media == null) {
            finish();
            return;
        }
        renderer = new RenderForScreen(messageHandler, media, liveStreamId, this, true);
        glView = new GLSurfaceView(this);
        glView.setEGLContextClientVersion(2);
        glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glView.setRenderer(renderer);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        playerContainer.addView(glView);
        renderer.showTime(true);
    }

    /**
     * Sets RESULT_OK for the caller and closes the screen, whatever result value is passed.
     */
    @Override
    public void onDeletCallBack(long requestId, int result) {
        Log.i("PlayVideoActivity", "onDeletCallBack: ");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * readIntentData finishes the activity when the map point has no recordings, so the view setup
     * is skipped in that case. initViews must come before startPlayback, which uses the loading
     * bar and the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        ActivityStack.getInstance().addActivity(this);
        log = Logger.getLogger("PlayVideoActivity");
        readIntentData();
        if (isFinishing()) {
            return;
        }
        initViews();
        startPlayback();
        bindListeners();
        if (isFromMap) {
            reverseGeocodeAddress();
        }
    }

    /**
     * Clearing the audio callback stops further stream status from reaching this activity. Setting
     * media to null makes a pending description thread or handler message start nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            renderer.stop();
        }
        if (audioThread != null) {
            audioThread.deinitAudio();
        }
        if (streamDescThread != null) {
            streamDescThread.interrupt();
            streamDescThread = null;
        }
        if (media != null) {
            media.destroyVideoDecoder(videoDecoderHandle);
            media.destroyAudioDecoder(audioDecoderHandle);
            media.setRevAudioCallback(null);
            media.pauseStream(liveStreamId);
            media.closeRevAudioStream(liveStreamId);
        }
        videoDecoderHandle = 0;
        audioDecoderHandle = 0;
        media = null;

    }

    /**
     * Called for both renderer-driven and user changes. Progress exactly equal to duration ends
     * playback: map mode pauses the stream so the list stays usable, otherwise the screen closes.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress == duration) {
            if (isFromMap) {
                media.pauseStream(liveStreamId);
            } else {
                finish();
            }
            return;
        }
        seekPosition = progress;
        formatTime(progress, currentTimeText);
    }

    /**
     * Hides video and freezes renderer-driven updates while the thumb is dragged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        updateProgress = false;
        if (renderer != null) {
            renderer.isShowVideo = false;
        }
    }

    /**
     * Seeks to the millisecond position last stored by onProgressChanged. setCurTime(0) resets the
     * renderer's time before video is shown again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (media == null) {
            return;
        }
        media.seekStream(liveStreamId, seekPosition);
        if (renderer != null) {
            renderer.setCurTime(0);
            renderer.isShowVideo = true;
        }
        updateProgress = true;
    }

    /**
     * A leftward swipe of at least 24 dp with under 96 dp of vertical drift opens a hidden panel,
     * sliding it in from 96 dp. A tap that moves under 5 dp on both axes closes an open panel, or
     * otherwise toggles playback. Every event is consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                if (downX - upX >= DisplayUtils.dpToPx(this, 24f) && Math.abs(upY - downY) < DisplayUtils.dpToPx(this, 96f)) {
                    if (infoPanel.getVisibility() == View.GONE) {
                        slidePanel(DisplayUtils.dpToPx(this, 96f), 0);
                    }
                } else if (Math.abs(downX - upX) < DisplayUtils.dpToPx(this, 5f) && Math.abs(upY - downY) < DisplayUtils.dpToPx(this, 5f)) {
                    if (infoPanel.getVisibility() == View.VISIBLE) {
                        slidePanel(0, DisplayUtils.dpToPx(this, 96f));
                    } else {
                        togglePlayback();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Left empty because only reverse queries are issued.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {

    }

    /**
     * The address label appears only when the lookup succeeds.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
            String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(address);
        }
    }

    /**
     * Marks only the tapped row as selected, tears down the current stream and opens the new file.
     * Rendering restarts when its CREATED status arrives.
     */
    @Override
    public void onItemClick(LocalRecordVideoFile item, int position) {
        for (int i = 0; i < fileList.size(); i++) {
            LocalRecordVideoFile file = fileList.get(i);
            if (i == position) {
                file.setSelect(true);
            } else {
                file.setSelect(false);
            }
        }
        fileAdapter.notifyDataChanged();
        releasePlayer();
        fileName = item.getName();
        duration = item.getDuration() * 1000;
        initProgress();
        liveStreamId = media.startLocalPrivateRecordFile(fileName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.controlBtn:
            case R.id.player_container:
                togglePlayback();
                break;
            // An earlier export for this recording is opened directly. Otherwise the file is
            // exported under its name with ".event" replaced by ".mp4", and that output path is
            // opened.
            case R.id.export_button:
                File exportFile = new File(exportPath);
                if (!exportFile.exists()) {
                    exportFile.mkdirs();
                }
                if (findExportedFile()) {
                    DisplayUtils.openFile(this, existingExportPath);
                } else {
                    String outFilePath = exportPath + File.separator + fileName.replace(".event", ".mp4");
                    media.exportPrivate2Mp4(fileName, outFilePath);
                    Log.i("PlayVideoActivity", "onClick---outFilePath: " + outFilePath);
                    DisplayUtils.openFile(this, outFilePath);
                }
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.layout_delete:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Bubble sort in place, newest creation time first, using the "yyyy-MM-dd HH:mm:ss" pattern.
     * Equal times keep their order because only strictly older entries move back.
     */
    public void sortFilesByTime(LocalRecordVideoFile[] recordFiles) {
        LocalRecordVideoFile tempFile;
        for (int i = 0; i < recordFiles.length - 1; i++) {
            for (int j = 0; j < recordFiles.length - 1 - i; j++) {
                //按创建时间从新到旧排序
                long millisA = DateUtils.parseToMillis(recordFiles[j].getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                long millisB = DateUtils.parseToMillis(recordFiles[j + 1].getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                if (millisA < millisB) {
                    tempFile = recordFiles[j];
                    recordFiles[j] = recordFiles[j + 1];
                    recordFiles[j + 1] = tempFile;
                }
            }
        }
    }
}
