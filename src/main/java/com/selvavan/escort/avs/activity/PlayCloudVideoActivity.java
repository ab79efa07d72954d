/*
 * Plays one cloud-stored recording and manages it: the screen can download it as MP4, open a local
 * copy or delete it. In file mode the stream opens right away from intent extras. In map mode the
 * screen first pages through cloud events near a GPS point, shows them in a list and plays the
 * chosen one. openCloudRecordFileStream returns a handle. onRevAudioStatus(CREATED) then fetches
 * the stream description on a worker thread, and mainHandler message 11 builds the decoders, GL
 * renderer and audio thread. The renderer and the stream-close path report back to mainHandler.
 * Download callbacks reach downloadHandler through handleDownloadProgress. The list and delete
 * callbacks are attached only between onResume and onPause.
 */
package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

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
import com.selvavan.escort.avs.adapter.CloudFileAdapter;
import com.selvavan.escort.avs.bean.CachBean;
import com.selvavan.escort.avs.toast.ToastUtils;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.selvavan.escort.avs.widget.AudioThread;
import com.selvavan.escort.avs.widget.MyProgressView;
import com.selvavan.escort.avs.widget.RenderForScreen;
import com.selvavan.escort.avs.widget.SpacesItemDecoration;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.taltavik.rvs.streamer.Media;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.CloudDeleteFile;
import com.taltavik.rvs.streamer.bean.CloudFileInfo;
import com.taltavik.rvs.streamer.bean.CloudFileInfoList;
import com.taltavik.rvs.streamer.bean.CloudFileStatus;
import com.taltavik.rvs.streamer.bean.GpsInfoFile;
import com.taltavik.rvs.streamer.bean.MediaDataDesc;
import com.taltavik.rvs.streamer.callback.CloudFileListCallback;
import com.taltavik.rvs.streamer.callback.DeleteCloudVideoCallBack;
import com.taltavik.rvs.streamer.callback.DownloadVideoToMP4Listener;
import com.taltavik.rvs.streamer.callback.RevAudioCallback;
import com.taltavik.rvs.streamer.constant.CloudBaseStatus;
import com.taltavik.rvs.streamer.constant.MediaStreamState;
import com.taltavik.rvs.streamer.constant.RvsError;
import com.taltavik.rvs.streamer.constant.RvsRecordType;
import com.taltavik.rvs.streamer.constant.VideoDownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the listener for every callback it implements. Each asynchronous result
 * is checked against the id or handle this screen stored last: openStreamHandle, listRequestId,
 * downloadTaskId or deleteTaskId. Results for older or foreign requests therefore fall through,
 * except the stream-error branch in onRevAudioStatus.
 */
public class PlayCloudVideoActivity extends BaseActivity implements RevAudioCallback, CloudFileListCallback, DownloadVideoToMP4Listener, View.OnTouchListener, GeocodeSearch.OnGeocodeSearchListener, BaseAdapter.DeviceSelectListener<CloudFileInfo>, SeekBar.OnSeekBarChangeListener, DeleteCloudVideoCallBack {
    private Media media;

    /**
     * Handle from openCloudRecordFileStream, or zero after releaseStreamResources.
     * onRevAudioStatus compares incoming handles against it. Pause, resume, seek, close and the
     * renderer all use it, so it must be replaced before a new stream's callbacks arrive.
     */
    private long openStreamHandle;
    /**
     * Both decoder handles are read from media when message 11 arrives. releaseStreamResources and
     * onDestroy destroy them and set them back to zero.
     */
    private long videoDecoderHandle;
    private long audioDecoderHandle;
    private AudioThread audioThread;
    private SeekBar seekBar;
    /**
     * Position in ms, written by renderer MSG_POSITION messages and by onProgressChanged.
     * onStopTrackingTouch sends it to seekStream.
     */
    private int seekProgress;
    /**
     * Cleared between onStartTrackingTouch and onStopTrackingTouch, so MSG_POSITION messages that
     * arrive in between leave the bar alone.
     */
    private boolean seekEnabled = true;
    private TextView currentTimeText;
    private TextView totalTimeText;
    /**
     * Clip length in ms: the duration in seconds times 1000, so 95 becomes 95000. It is the seek
     * bar maximum, and progress equal to it ends file-mode playback or pauses it in map mode.
     */
    private int durationMs;
    private ImageView playPauseButton;
    private ImageView pauseIcon;
    private ProgressBar loadingProgress;
    private GLSurfaceView glSurfaceView;
    private RelativeLayout videoContainer;
    private RenderForScreen renderer;
    private LinearLayout menuPanel;
    private LinearLayout leftControl;
    private LinearLayout rightControl;
    private LinearLayout playFunctionArea;

    /**
     * Read from the "isFromMap" extra, default false. It decides list paging, pull mode, gesture
     * versus click handling, and whether error dialogs finish the screen.
     */
    private boolean fromMap;
    private long cid;
    private String eventId;
    private int recordType;
    private int version;
    private String createTime;

    private TextView titleText;
    private ImageView backButton;
    private TextView addressText;
    /**
     * Event id requested by the map caller. The first list result moves its file to the top and
     * plays it.
     */
    private String eventIdFilter;

    /**
     * Event ids whose cached GPS point matches the requested point, collected in readIntentExtras
     * and sent to the cloud in pages of at most 30.
     */
    private List<String> eventIds;
    private double longitude;
    private double latitude;
    /**
     * Id of the latest list request. onCloudFileListByDate handles only results carrying this id.
     */
    private long listRequestId;

    private List<CloudFileInfo> cloudFiles = new ArrayList<>();
    private CloudFileAdapter cloudFileAdapter;
    private RecyclerView recyclerView;
    private PullToRefreshRecyclerView refreshView;
    /**
     * Date string passed unchanged with every event-info request.
     */
    private String currentDate;
    /**
     * Set on each pull-up. A list result that arrives while it is true is appended to the adapter
     * instead of replacing the current selection and reopening the stream.
     */
    private boolean refreshing;
    /**
     * Number of 30-id pages in pageEventIds, counting the shorter last page.
     */
    private int pageCount;
    private Map<Integer, List<String>> pageEventIds = new HashMap<>();
    /**
     * Next page to request. It advances only when a matching non-empty result arrives, so a failed
     * page is requested again on the next pull-up.
     */
    private int currentPage;
    /**
     * Starts true and is reset to true by releaseStreamResources. Besides driving the play/pause
     * toggle, it decides which error-dialog variant message 1006 shows.
     */
    private boolean playing = true;
    /**
     * Set by download message 2002. Cancel then skips cancelDownloadVideoToMP4, and onDestroy does
     * the same.
     */
    private boolean downloadComplete;
    private LinearLayout downloadPanel;
    private LinearLayout gestureArea;
    private TextView cancelDownloadText;
    private MyProgressView downloadProgressView;
    private TextView downloadPercentText;
    private TextView downloadStatusText;
    private TextView downloadActionText;
    /**
     * Task id from downloadCloudVideoToMP4. onVideoDownload ignores progress for any other id, and
     * cancels pass it back to media.
     */
    private long downloadTaskId;
    /**
     * Pixel width of 284dp that fills the download bar. At 3x density it is 852 px, so 40%
     * animates to 852*40/100 = 340.
     */
    private int progressBarWidth;
    private String downloadFilePath;
    private String downloadDir;
    private File downloadDirFile;
    /**
     * Path found by hasLocalCopy. It is opened with DisplayUtils.openFile instead of downloading
     * again.
     */
    private String localVideoPath;
    private int downloadPercent;
    /**
     * True after startDownloadToMp4 closes the audio stream. The next resume then reopens a fresh
     * stream instead of calling resumeStream on the closed one.
     */
    private boolean downloadingStream;
    /**
     * Worker that calls getStreamDesc. It is interrupted and dropped on release and destroy.
     */
    private Thread streamDescThread;
    /**
     * Cleared by message 1017 (no stream resource). A later 1006 then shows the limit dialog
     * instead of quietly finishing.
     */
    private boolean streamOk = true;
    public long deleteTaskId;
    /**
     * Set by message 1016 (file error). It takes precedence over streamOk when 1006 picks a
     * dialog.
     */
    private boolean streamFileError;
    /**
     * Coordinates of ACTION_DOWN and ACTION_UP, compared in onTouch to tell a swipe from a tap.
     */
    private float touchDownX;
    private float touchUpX;
    private float touchDownY;
    private float touchUpY;

    /**
     * Created while the activity is constructed, so it runs on the main thread's looper. Every
     * view, renderer and decoder change posted from the description thread, the renderer or stream
     * callbacks is therefore applied in posting order on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11: // RecStream已建立，设置渲染播放
                    // msg.obj is the description fetched by streamDescThread. If it is null, no
                    // decoder or renderer is built and the loading spinner stays.
                    MediaDataDesc mediaDataDesc = (MediaDataDesc) msg.obj;
                    if (mediaDataDesc != null) {
                        // 获取解码器句柄
                        videoDecoderHandle = media.getDecodeVideoHandle();
                        // Order matters. The decoder handles must be read first because
                        // AudioThread takes audioDecoderHandle. setStreamDecoder can run only
                        // after startVideoRender has created the renderer. Resampling then uses
                        // the same rate for input and output.
                        audioDecoderHandle = media.getDecodeAudioHandle();
                        // 开始视频播放
                        startVideoRender();
                        // 配置视频解码器
                        renderer.setStreamDecoder(mediaDataDesc.getVideoWidth(), mediaDataDesc.getVideoHeight());
                        // 开始音频播放
                        audioThread = new AudioThread(mediaDataDesc.getSampRate(), mediaDataDesc.getChannel(), openStreamHandle, media, audioDecoderHandle);
                        audioThread.startPlayAudio();
                        // 配置音频重采样
                        media.resampleAudio(openStreamHandle, mediaDataDesc.getChannel(), mediaDataDesc.getDepth(), mediaDataDesc.getSampRate(), mediaDataDesc.getSampRate());
                    }
                    break;
                // Runs once, from the first map-mode list result. It creates the layout manager,
                // 6dp spacing and adapter bound to cloudFiles and cid, and registers this activity
                // for item clicks. Later pages only call setFiles.
                case 99:
                    LinearLayoutManager layoutManager = new LinearLayoutManager(PlayCloudVideoActivity.this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtils.dpToPx(PlayCloudVideoActivity.this, 6)));
                    cloudFileAdapter = new CloudFileAdapter(PlayCloudVideoActivity.this, layoutManager, recyclerView, cid);
                    recyclerView.setAdapter(cloudFileAdapter);
                    cloudFileAdapter.setFiles(cloudFiles);
                    cloudFileAdapter.setDeviceSelectListener(PlayCloudVideoActivity.this);
                    break;

                // Undoes the state left by setupListeners and the stream-close path. The controls
                // stay unclickable until the renderer reports that frames have started.
                case RenderForScreen.MSG_STARTED: // 开始播放：启用控制按钮并隐藏加载进度
                    playPauseButton.setClickable(true);
                    leftControl.setClickable(true);
                    rightControl.setClickable(true);
                    loadingProgress.setVisibility(View.GONE);
                    playPauseButton.setImageResource(R.mipmap.ic_pause);
                    break;
                case RenderForScreen.MSG_POSITION: // 播放进度更新
                    if (seekEnabled) {
                        // msg.obj carries the position in ms as text. A value of zero leaves both
                        // the bar and the current-time text unchanged.
                        seekProgress = Integer.parseInt(msg.obj.toString());
                        if (seekProgress != 0) {
                            seekBar.setProgress(seekProgress);
                            displayTime(seekProgress, currentTimeText);
                        }
                    }
                    break;
                // Decision table for a closed stream. If the file errored, dialog 3 shows while
                // playing and 4 while paused. If there was no problem, the screen finishes.
                // Otherwise dialog 1 or 2 shows. 1016 and 1017 are posted before 1006 on this same
                // handler, so their flags are already set here.
                case 1006:
                    if (playing) {
                        // 播放过程中停止
                        if (streamFileError) {
                            showErrorDialog(3);
                        } else if (streamOk) { // 正常停止，结束播放
                            finish();
                        } else { // 异常停止，弹框告警
                            showErrorDialog(1);
                        }
                    } else {
                        if (streamFileError) {
                            showErrorDialog(4);
                        } else if (streamOk) { // 正常停止，结束播放
                            finish();
                        } else { // 异常停止，弹框告警
                            showErrorDialog(2);
                        }
                    }
                    break;
                case 1017:// 码流并发已达上限
                    streamOk = false;
                    break;
                case 1016: // 文件异常
                    streamFileError = true;
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler downloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2001:
                    int percent = msg.arg1;
                    // The percent scales the full bar width. With a width of 852 px, 25% animates
                    // to 852*25/100 = 213 px.
                    downloadProgressView.performeAnim(progressBarWidth * percent / 100);
                    downloadPercentText.setText(percent + "%");
                    break;
                case 2002:
                    downloadProgressView.performeAnim(progressBarWidth);
                    downloadPercentText.setText("100%");
                    downloadActionText.setText(getString(R.string.open));
                    downloadActionText.setClickable(true);
                    downloadActionText.setTextColor(getResources().getColor(R.color.white));
                    downloadComplete = true;
                    break;
                case 2003://下载失败
                    // The numeric RvsError value in arg1 is inserted into the localized failure
                    // text. This code does not cancel the task.
                    String error = String.format(getResources().getString(R.string.download_fail), String.valueOf(msg.arg1));
                    downloadStatusText.setText(error);
                    downloadActionText.setText(getString(R.string.download_fail_retry));
                    downloadActionText.setClickable(true);
                    downloadActionText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 2004://网络异常下载
                    // Network loss cancels the current task with mode 1 before offering retry.
                    // Codes 2005 and 2006 do the same.
                    media.cancelDownloadVideoToMP4(downloadTaskId, 1);
                    error = getResources().getString(R.string.network_disconnected);
                    downloadStatusText.setText(error);
                    downloadActionText.setText(getString(R.string.download_fail_retry));
                    downloadActionText.setClickable(true);
                    downloadActionText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 2005:
                    media.cancelDownloadVideoToMP4(downloadTaskId, 1);
                    error = getResources().getString(R.string.video_file_not_exsit);
                    downloadStatusText.setText(error);
                    downloadActionText.setText(getString(R.string.download_fail_retry));
                    downloadActionText.setClickable(true);
                    downloadActionText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 2006:
                    media.cancelDownloadVideoToMP4(downloadTaskId, 1);
                    downloadActionText.setText(getString(R.string.download_fail_retry));
                    downloadActionText.setClickable(true);
                    downloadActionText.setTextColor(getResources().getColor(R.color.white));
                    downloadStatusText.setText(getResources().getString(R.string.download_not_enough_space));
                    break;
            }
        }

    };

    /**
     * readIntentExtras must run first. It obtains media and sets fromMap, and bindViews,
     * initDownloadPaths and setupListeners all branch on fromMap. In file mode initDownloadPaths
     * also opens the stream.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_cloud_video);
        ActivityStack.getInstance().addActivity(this);

        readIntentExtras();
        bindViews();
        initDownloadPaths();
        setupListeners();

        if (fromMap) {
            loadEventInfoPages();
            reverseGeocodeLocation();
        }
    }

    /**
     * 从Intent读取参数，决定是地图事件还是文件列表播放模式
     */
    private void readIntentExtras() {
        // Each stream, decoder, download, list and delete call on this screen goes through this
        // one Media object.
        media = Streamer.getStreamer().getMedia();
        Intent intent = getIntent();
        fromMap = intent.getBooleanExtra("isFromMap", false);
        cid = intent.getLongExtra("CID", 0);
        if (fromMap) {
            eventIds = new ArrayList<>();
            Bundle bundle = intent.getBundleExtra("GpsPointBundle");
            longitude = bundle.getDouble("Lon");
            latitude = bundle.getDouble("Lat");
            currentDate = bundle.getString("currentDate");
            eventIdFilter = bundle.getString("eventId");

            // The first loop adds the first cached point whose latitude and longitude strings
            // equal the requested values exactly. The second loop adds every other event whose
            // coordinates agree after formatting both with #.000. contains() keeps the list free
            // of duplicate ids.
            List<GpsInfoFile> gpsInfoFileList = CachBean.getInstance().getInfoFiles();
            for (int i = 0; i < gpsInfoFileList.size(); i++) {
                GpsInfoFile gpsInfoFile = gpsInfoFileList.get(i);
                String ucLatitude = gpsInfoFile.getUcLatitude();
                String ucLongitude = gpsInfoFile.getUcLongitude();
                if (ucLatitude.equals(String.valueOf(latitude)) && ucLongitude.equals(String.valueOf(longitude))) {
                    eventIds.add(gpsInfoFile.getAucEventId());
                    break;
                }
            }
            String latStr = DisplayUtils.formatNumber("#.000", latitude);
            String lonStr = DisplayUtils.formatNumber("#.000", longitude);
            for (int j = 0; j < gpsInfoFileList.size(); j++) {
                GpsInfoFile gpsInfoFile = gpsInfoFileList.get(j);
                double uclatitude = Double.parseDouble(gpsInfoFile.getUcLatitude());
                double uclongitude = Double.parseDouble(gpsInfoFile.getUcLongitude());
                String latCache = DisplayUtils.formatNumber("#.000", uclatitude);
                String lonCache = DisplayUtils.formatNumber("#.000", uclongitude);
                if (latCache.equals(latStr) && lonCache.equals(lonStr)) {
                    String eid = gpsInfoFile.getAucEventId();
                    if (!eventIds.contains(eid)) {
                        eventIds.add(eid);
                    }
                }
            }
        } else {
            eventId = intent.getStringExtra("eid");
            recordType = intent.getIntExtra("recordtype", 0);
            version = intent.getIntExtra("version", 0);
            createTime = intent.getStringExtra("createtime");
            // The duration extra is in seconds and is converted to ms for the seek bar, so 30
            // becomes 30000.
            durationMs = intent.getIntExtra("duration", 0) * 1000;
        }
    }

    /**
     * 初始化下载目录并构建本地文件路径（createTime + 固定后缀1）
     */
    private void prepareDownloadDir() {
        // createTime is built into the file name because hasLocalCopy later finds the downloaded
        // copy by searching file paths for it.
        File file = new File(downloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        downloadFilePath = file.getAbsolutePath() + "/alarm_" + createTime + "_1.mp4";
    }

    /**
     * 地图事件模式：批量分页请求云端事件信息。
     * 单页上限 30 条，超出后自动分页。
     */
    private void loadEventInfoPages() {
        // With no matching ids no request is sent, so the screen keeps an empty list and no
        // stream.
        if (eventIds.size() == 0) return;
        // Up to 30 ids go in one request and pageEventIds stays empty. Any pull-up then hits the
        // no-more branch of requestEventInfoPage, because no index is at most size-1 = -1.
        if (eventIds.size() <= 30) {
            String[] eids = new String[eventIds.size()];
            eventIds.toArray(eids);
            listRequestId = media.getCloudEventInfoList(cid, eids, eventIds.size(), currentDate);
        } else {
            // Example with 65 ids: pageCount is 2 and the remainder is 5. Pages 0 and 1 hold ids
            // 0–29 and 30–59, the remainder page 2 holds ids 60–64, and pageCount becomes 3. Each
            // page is a subList view over eventIds.
            pageCount = eventIds.size() / 30;
            int remainder = eventIds.size() % 30;
            for (int i = 0; i < pageCount; i++) {
                List<String> subList = eventIds.subList(i * 30, (i + 1) * 30);
                pageEventIds.put(i, subList);
            }
            if (remainder != 0) {
                int i = pageEventIds.size();
                List<String> subList = eventIds.subList(eventIds.size() - remainder, eventIds.size());
                pageEventIds.put(i, subList);
                pageCount++;
            }
            currentPage = 0;
            requestEventInfoPage(currentPage);
        }
    }

    /**
     * 请求指定页的事件信息
     *
     * @param pageIndex 页码（从0开始）
     */
    private void requestEventInfoPage(int pageIndex) {
        // Past the last page, the pull-to-refresh spinner is closed and a toast says nothing more
        // is available.
        if (pageIndex > pageEventIds.size() - 1) {
            refreshView.onRefreshComplete();
            ToastUtils.show(this, R.string.no_more_video_file, Toast.LENGTH_LONG);
        } else {
            List<String> subList = pageEventIds.get(pageIndex);
            // The array has room for all ids, but toArray fills only the front. The count argument
            // is subList.size(), the number of filled slots.
            String[] eids = new String[eventIds.size()];
            subList.toArray(eids);
            listRequestId = media.getCloudEventInfoList(cid, eids, subList.size(), currentDate);
        }
    }

    private void initDownloadPaths() {
        // The directory is kept under the app's external files directory as AVS_<package>/mp4.
        // hasLocalCopy lists it and prepareDownloadDir writes into it.
        downloadDir = getExternalFilesDir("").getAbsolutePath() + File.separator + File.separator + "AVS_" + getPackageName() + File.separator + "mp4";
        downloadDirFile = new File(downloadDir);
        progressBarWidth = DisplayUtils.dpToPx(this, 284);
        // File mode opens the stream at once. Map mode waits until the first list result supplies
        // the file to play.
        if (!fromMap) {
            openCloudRecordStream();
        }
    }

    /**
     * 释放音视频解码资源和流资源，清除播放器视图
     */
    private void releaseStreamResources() {
        // Used before switching streams by onItemClick and by the resume after a download. It
        // stops audio and the description thread, frees the decoders and stream, and zeroes the
        // handles. The UI goes back to its loading state with playing true, so the next stream
        // starts as playing.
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
            media.pauseStream(openStreamHandle);
            media.closeRevAudioStream(openStreamHandle);
        }
        videoDecoderHandle = 0;
        audioDecoderHandle = 0;
        openStreamHandle = 0;
        playing = true;
        playPauseButton.setImageResource(R.mipmap.ic_pause);
        if (renderer != null) {
            renderer.stop();
        }
        // The old GLSurfaceView is discarded. startVideoRender builds a new view and renderer for
        // every stream.
        videoContainer.removeAllViews();
        pauseIcon.setVisibility(View.GONE);
        renderer = null;
        glSurfaceView = null;
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * 创建 GLSurfaceView 并启动视频渲染器
     */
    private void startVideoRender() {
        // media is null only after onDestroy. A description that arrives late then closes the
        // screen instead of building a renderer.
        if (media == null) {
            finish();
            return;
        }
        glSurfaceView = new GLSurfaceView(this);
        // The ES 2 context version has to be set before setRenderer, which starts the GL thread.
        glSurfaceView.setEGLContextClientVersion(2);
        // The renderer posts MSG_STARTED and MSG_POSITION back to mainHandler.
        renderer = new RenderForScreen(mainHandler, media, openStreamHandle, this, true);
        glSurfaceView.setRenderer(renderer);
        videoContainer.addView(glSurfaceView);
        renderer.showTime(true);
    }

    /**
     * Requires durationMs to be set. In file mode bindViews calls it, and onItemClick calls it per
     * selection. The first map-mode result sets the same two values inline.
     */
    private void initSeekBarRange() {
        seekBar.setMax(durationMs);
        displayTime(durationMs, totalTimeText);
    }

    private void bindViews() {
        gestureArea = this.findViewById(R.id.gesture_area);
        RelativeLayout titleLayout = this.findViewById(R.id.rl_cloud_video_play_title);
        backButton = this.findViewById(R.id.iv_back_play_cloud_video);
        titleText = this.findViewById(R.id.tv_title_play_cloud_video);
        titleText.setText(getString(R.string.cloud_video_play));
        seekBar = this.findViewById(R.id.sb_seekbar_play_cloud_video);
        // 屏蔽进度条的手动拖动
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the bar is consumed, so setProgress from position messages is the
                // only thing that moves it.
                return true;
            }
        });
        videoContainer = this.findViewById(R.id.rl_video_layout_land_live_preview);
        menuPanel = this.findViewById(R.id.ll_menu_play_cloud_video);
        refreshView = this.findViewById(R.id.pull_to_refresh_play_cloud_video);
        // In map mode only pulling from the end is enabled, which loads the next page. File mode
        // has no list to page.
        if (fromMap) {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        recyclerView = refreshView.getRefreshableView();
        leftControl = this.findViewById(R.id.iv_left_play_cloud_video);
        rightControl = this.findViewById(R.id.iv_right_play_cloud_video);
        playFunctionArea = this.findViewById(R.id.ll_play_cloud_video);
        loadingProgress = this.findViewById(R.id.pb_loading_play_cloud_video);
        playPauseButton = this.findViewById(R.id.iv_play_pause_play_cloud_video);
        downloadPanel = this.findViewById(R.id.ll_download_play_cloud_video);
        downloadPercentText = this.findViewById(R.id.tv_progress_play_cloud_video);
        downloadProgressView = this.findViewById(R.id.pb_play_cloud_video);
        cancelDownloadText = this.findViewById(R.id.tv_play_cloud_video_cancel);
        downloadStatusText = this.findViewById(R.id.tv_download_state_down_menu);
        downloadActionText = this.findViewById(R.id.tv_download_play_cloud_video);
        pauseIcon = this.findViewById(R.id.iv_pause_play_cloud_video);
        addressText = this.findViewById(R.id.tv_place_name_play_cloud_video);
        currentTimeText = this.findViewById(R.id.tv_current_time_play_cloud_video);
        totalTimeText = this.findViewById(R.id.tv_total_on_off_play_cloud_video);
        currentTimeText.setText("00:00");
        if (!fromMap) {
            initSeekBarRange();
        }
    }

    /**
     * 检查下载目录下是否存在当前视频对应的本地文件。
     * 通过 createTime 匹配文件名，找到则记录路径并返回 true。
     */
    private boolean hasLocalCopy() {
        // Matches any file whose path contains createTime as a substring. If the directory does
        // not exist, listFiles returns null and the result is false.
        File[] files = downloadDirFile.listFiles();
        boolean exists = false;
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                String path = files[i].getAbsolutePath().toString();
                if (path.contains(createTime)) {
                    localVideoPath = path;
                    exists = true;
                    break;
                }
            }
        }
        return exists;
    }

    /**
     * 播放/暂停切换。恢复时若处于下载转MP4模式，则释放资源并重新打开流。
     */
    private void togglePlayPause() {
        // After startDownloadToMp4, playing is false, so the next tap takes the resume branch.
        // Because downloadingStream is still true, that branch rebuilds the stream instead of
        // resuming it.
        if (playing) {
            // Pausing by hand clears the download flag, so the resume after it calls resumeStream
            // on the existing handle.
            downloadingStream = false;
            media.pauseStream(openStreamHandle);
            playPauseButton.setImageResource(R.mipmap.ic_play);
            pauseIcon.setVisibility(View.VISIBLE);
            playing = !playing;
        } else {
            pauseIcon.setVisibility(View.GONE);
            if (!downloadingStream) {
                media.resumeStream(openStreamHandle);
                playPauseButton.setImageResource(R.mipmap.ic_pause);
                playing = !playing;
            } else {
                // releaseStreamResources already sets playing to true and shows the spinner. The
                // new handle then goes through the CREATED callback as on first open.
                releaseStreamResources();
                openCloudRecordStream();
            }
        }
    }

    /**
     * 根据下载进度回调更新下载面板UI与状态。
     */
    private void handleDownloadProgress(int usedNumber, int totalNumber, int fileId, VideoDownloadState downloadState, RvsError errorCode) {
        // Receives onVideoDownload's offset, totalBytes and usedTime as usedNumber, totalNumber
        // and fileId. It turns them into one downloadHandler message per callback and resets
        // downloadPercent once a task ends or fails.
        if (errorCode == RvsError.SUCESS) {
            if (downloadState.intValue() == VideoDownloadState.PROCESS.intValue()) {

                // Float division: 300 of 1000 gives 30. 20 of 1000 gives 2, raised to the 6%
                // floor. 1200 of 1000 gives 99. With a zero total the result is MAX_VALUE (then
                // capped to 99) or NaN→0 (then floored to 6), never an exception.
                downloadPercent = (int) ((float) usedNumber / totalNumber * 100);
                if (usedNumber > totalNumber) {
                    downloadPercent = 99;
                }
                if (downloadPercent < 6) {
                    downloadPercent = 6;
                }
                Message msg = Message.obtain();
                msg.what = 2001;
                msg.arg1 = downloadPercent;
                downloadHandler.sendMessage(msg);
            } else if (downloadState.intValue() == VideoDownloadState.END.intValue()) {
                Message msg = Message.obtain();
                msg.what = 2002;
                msg.arg1 = 100;
                downloadHandler.sendMessage(msg);
                downloadPercent = 0;
            } else if (downloadState.intValue() == VideoDownloadState.INVALID.intValue()) {
                downloadPercent = 0;
            }
        } else if (errorCode == RvsError.CBMD_STATUS_CODE_FILEERROR || errorCode == RvsError.CBMD_STATUS_CODE_NORESOURCE) {
            downloadHandler.sendEmptyMessage(2005);
            downloadPercent = 0;
        } else if (errorCode == RvsError.KERNEL_NOSPACE) {
            downloadHandler.sendEmptyMessage(2006);
            downloadPercent = 0;
        } else {
            Message msg = Message.obtain();
            msg.what = 2003;
            msg.arg1 = errorCode.intValue();
            downloadHandler.sendMessage(msg);
            downloadPercent = 0;
        }
    }

    /**
     * The play/pause and side controls start unclickable, and MSG_STARTED enables them. Map mode
     * takes swipes and taps through gestureArea. File mode toggles playback on clicks on the video
     * container.
     */
    private void setupListeners() {
        backButton.setOnClickListener(this);
        media.setRevAudioCallback(this);
        leftControl.setOnClickListener(this);
        rightControl.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        cancelDownloadText.setOnClickListener(this);
        downloadActionText.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        media.setCloudDownLoadListener(this);
        if (fromMap) {
            gestureArea.setOnTouchListener(this);
        } else {
            videoContainer.setOnClickListener(this);
        }
        playPauseButton.setClickable(false);
        leftControl.setClickable(false);
        rightControl.setClickable(false);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Requests the page at currentPage again. If the previous page came back empty it
                // is retried, and past the last page the no-more toast is shown.
                refreshing = true;
                requestEventInfoPage(currentPage);
            }
        });
        // The download button starts disabled with the "open" label. Message 2002 enables it to
        // open the file, and the failure messages enable it for retry.
        downloadActionText.setClickable(false);
        downloadActionText.setText(getString(R.string.open));
        downloadActionText.setTextColor(getResources().getColor(R.color.download_style_color));
    }

    /**
     * 显示错误提示弹框，根据错误场景显示对应文案
     */
    private void showErrorDialog(int errorCode) {
        // Codes 1 and 2 (paused or playing, stream limit) show stream_max. Codes 3 and 4 show
        // stream_exception. Dismissing finishes only in file mode, so map mode can pick another
        // file from the list.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.attention);
        switch (errorCode) {
            case 2:
            case 1:
                builder.setMessage(R.string.stream_max);
                break;
            case 4:
            case 3:
                builder.setMessage(R.string.stream_exception);
                break;
        }
        builder.setNegativeButton(R.string.known, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!fromMap) {
                    finish();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Not cancelable, so only the confirm and cancel texts close the dialog. Confirm sends one
     * CloudDeleteFile built from the current file's fields and stores deleteTaskId, which
     * onDelCloudFile compares against.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_cloud_video, null);
        TextView confirmText = view.findViewById(R.id.tv_dialog_daily_contact_setting_sure);
        TextView cancelText = view.findViewById(R.id.tv_dialog_daily_contact_setting_cancel);
        builder.setCancelable(false);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 360);
        alertDialog.getWindow().setAttributes(params);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                CloudDeleteFile[] deleteFile = {new CloudDeleteFile(recordType, createTime, eventId, version)};
                deleteTaskId = media.delCloudFile(cid, deleteFile, 1);
                alertDialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Both branches print total minutes, so hours are folded into minutes. Example: 3725000 ms
     * gives 3725 s, hours 1, minutes 62, secondsPart 5, minutesOnly 2, and "62:05" is printed.
     */
    private void displayTime(int totalMillis, TextView textView) {
        int totalSeconds = totalMillis / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60;
        int hoursMinutes = hours * 60;
        int secondsPart = totalSeconds - minutes * 60;
        int minutesOnly = minutes - hoursMinutes;
        if (hours > 0) {

            textView.setText(String.format("%02d:%02d", hoursMinutes + minutesOnly, secondsPart));
        } else {
            textView.setText(String.format("%02d:%02d", minutesOnly, secondsPart));
        }
    }

    /**
     * 启动视频转 MP4 下载。
     * 下载过程中切换为"转MP4模式"：释放当前流的同时发起下载请求。
     */
    private void startDownloadToMp4() {
        // downloadFilePath must already be set by prepareDownloadDir. A retry from the action text
        // reuses the path from the last showDownloadPanel. The audio stream is closed and the UI
        // is left paused, so resuming later reopens the stream.
        playing = false;
        playPauseButton.setImageResource(R.mipmap.ic_play);
        pauseIcon.setVisibility(View.VISIBLE);
        playPauseButton.setClickable(false);
        videoContainer.setClickable(false);
        downloadingStream = true;
        downloadComplete = false;
        media.closeRevAudioStream(openStreamHandle);
        downloadTaskId = media.downloadCloudVideoToMP4(cid, recordType, createTime, eventId, version, downloadFilePath);
    }

    /**
     * Called with (96dp, 0) to slide in, where the panel is made visible first, and with (0, 96dp)
     * to slide out, where it is set GONE right after the 200 ms animation starts.
     */
    private void slideMenu(float fromXDelta, float toXDelta) {
        if (fromXDelta > 0) {
            menuPanel.setVisibility(View.VISIBLE);
        }
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        animation.setDuration(200);
        menuPanel.startAnimation(animation);
        if (fromXDelta == 0) {
            menuPanel.setVisibility(View.GONE);
        }
    }

    /**
     * In-place bubble sort, newest first, with createTime parsed as a long. Example: [5,9,7]
     * becomes [9,5,7] and then [9,7,5]. Equal times are never swapped.
     */
    public void sortByCreateTimeDesc(CloudFileInfo[] values) {
        int length = values.length;
        for (int i = 0; i < length - 1; i++) {
            for (int j = 0; j < length - 1 - i; j++) {
                long a = Long.parseLong(values[j].getCreateTime());
                long b = Long.parseLong(values[j + 1].getCreateTime());
                if (a < b) {
                    CloudFileInfo temp = values[j];
                    values[j] = values[j + 1];
                    values[j + 1] = temp;
                }
            }
        }
    }

    /**
     * 列表项选中回调：切换播放所选文件
     *
     * @param info 被选中的文件信息
     * @param pos  文件在列表中的位置索引
     */
    @Override
    public void onItemClick(CloudFileInfo info, int pos) {

        // 选中当前文件，其他部分重置为未选中
        for (int i = 0; i < cloudFiles.size(); i++) {
            // Exactly one item, the one at pos, stays selected, so the adapter highlights only the
            // file being played.
            CloudFileInfo file = cloudFiles.get(i);
            if (i == pos) {
                file.setSelect(true);
            } else {
                file.setSelect(false);
            }
        }
        cloudFileAdapter.notifyDataSetChanged();

        // 释放当前资源，初始化播放界面
        releaseStreamResources();
        // 初始化参数，开启云端流播放
        eventId = info.getEid();
        // The old stream is released first. The new handle then replaces openStreamHandle, so late
        // callbacks for the old handle no longer match.
        createTime = info.getCreateTime();
        recordType = info.getRecordType();
        version = info.getVersion();
        loadingProgress.setVisibility(View.VISIBLE);
        durationMs = info.getDuration() * 1000;
        currentTimeText.setText("00:00");
        initSeekBarRange();
        openStreamHandle = media.openCloudRecordFileStream(cid, eventId, createTime, RvsRecordType.valueOfInt(recordType), version);
    }


    @Override
    public void onNetworkStatusChanged(int status) {
        super.onNetworkStatusChanged(status);
        // A status of -1 is treated as a disconnect. Message 2004 cancels downloadTaskId and
        // offers retry.
        if (status == -1) {
            downloadHandler.sendEmptyMessage(2004);
        }
    }

    /**
     * Opens with the current eventId, createTime, recordType and version fields, so callers must
     * set them first. The result arrives as onRevAudioStatus for the returned handle.
     */
    public void openCloudRecordStream() {
        downloadingStream = false;
        loadingProgress.setVisibility(View.VISIBLE);
        openStreamHandle = media.openCloudRecordFileStream(cid, eventId, createTime, RvsRecordType.valueOfInt(recordType), version);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back_play_cloud_video:
                finish();
                break;
            case R.id.iv_left_play_cloud_video:
                // A local copy found through createTime is opened directly after pausing playback.
                // Otherwise the download panel opens and a new download starts.
                if (hasLocalCopy()) {
                    if (playing) {
                        media.pauseStream(openStreamHandle);
                        playPauseButton.setImageResource(R.mipmap.ic_play);
                        pauseIcon.setVisibility(View.VISIBLE);
                        playing = false;
                    }
                    downloadingStream = false;
                    DisplayUtils.openFile(this, localVideoPath);
                } else {
                    downloadProgressView.performeAnim(0);
                    showDownloadPanel();
                }
                break;
            case R.id.iv_play_pause_play_cloud_video:
                togglePlayPause();
                break;
            case R.id.rl_video_layout_land_live_preview:
                togglePlayPause();
                break;
            case R.id.tv_play_cloud_video_cancel:
                playPauseButton.setClickable(true);
                videoContainer.setClickable(true);
                downloadProgressView.performeAnim(0);
                downloadPanel.setVisibility(View.GONE);
                // Closing the panel re-enables play and container clicks. Only a download that has
                // not finished is cancelled.
                if (!downloadComplete) {
                    media.cancelDownloadVideoToMP4(downloadTaskId, 1);
                }
                break;
            case R.id.tv_download_play_cloud_video:
                playPauseButton.setClickable(true);
                videoContainer.setClickable(true);
                // Opens the file if a copy now exists, which covers the "open" label after 2002.
                // Otherwise this is the retry path.
                if (hasLocalCopy()) {
                    downloadPanel.setVisibility(View.GONE);
                    DisplayUtils.openFile(this, localVideoPath);
                } else {
                    startDownloadToMp4();
                }
                break;
            case R.id.iv_right_play_cloud_video:
                showDeleteDialog();
                break;
        }
    }

    @Override
    public void onCloudFileListByDate(long reqId, long total, CloudFileInfo[] cloudfiles, CloudFileStatus status, RvsError error) {
        if (refreshing) {
            refreshView.onRefreshComplete();
        }
        if (reqId == listRequestId) {
            if (cloudfiles != null && cloudfiles.length > 0) {
                currentPage++;
                sortByCreateTimeDesc(cloudfiles);
                cloudFiles.addAll(Arrays.asList(cloudfiles));
                if (!refreshing) {
                    int index = 0;
                    for (int i = 0; i < cloudFiles.size(); i++) {
                        CloudFileInfo cloudFileInfo = cloudFiles.get(i);
                        // If no file has the filter id, for example when eventIdFilter is null,
                        // index stays 0 and the first file of the newest-first order is played.
                        if (cloudFileInfo.getEid().equals(eventIdFilter)) {
                            index = i;
                            break;
                        }
                    }
                    CloudFileInfo info = cloudFiles.remove(index);
                    cloudFiles.add(0, info);
                    mainHandler.sendEmptyMessage(99);
                    CloudFileInfo cloudFileInfo = cloudFiles.get(0);
                    eventId = cloudFileInfo.getEid();
                    recordType = cloudFileInfo.getRecordType();
                    version = cloudFileInfo.getVersion();
                    createTime = cloudFileInfo.getCreateTime();
                    durationMs = cloudFileInfo.getDuration() * 1000;
                    cloudFileInfo.setSelect(true);
                    // Same as initSeekBarRange: the bar maximum and total-time text come from the
                    // chosen file's duration.
                    seekBar.setMax(durationMs);
                    displayTime(durationMs, totalTimeText);
                    openCloudRecordStream();
                    return;
                }
                cloudFileAdapter.setFiles(cloudFiles);
            } else {
                dismissProgressDialog();
                finish();
            }
        }
    }

    @Override
    public void onCloudFileList(long reqId, long total, CloudFileInfoList[] cloudfiles, CloudFileStatus status, RvsError error) {
    }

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
            media.pauseStream(openStreamHandle);
            media.closeRevAudioStream(openStreamHandle);
            // A download still running is stopped, so its callbacks no longer reach this screen.
            if (downloadTaskId != 0 && !downloadComplete) {
                media.cancelDownloadVideoToMP4(downloadTaskId, 1);
            }
        }
        videoDecoderHandle = 0;
        audioDecoderHandle = 0;
        media = null;
    }


    @Override
    protected void onPause() {
        super.onPause();
        media.setCloudFileListCallback(null);
        media.setDeletCloudVideoCallBack(null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (progress == durationMs) {
            if (fromMap) {
                media.pauseStream(openStreamHandle);
            } else {
                finish();
            }
            return;
        } else {
            seekProgress = progress;
        }
        displayTime(progress, currentTimeText);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int code) {
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            String formatAddress = result.getRegeocodeAddress().getFormatAddress();
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(formatAddress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        media.setCloudFileListCallback(this);
        media.setDeletCloudVideoCallBack(this);
    }

    /**
     * 音频流状态回调：CREATED 时在子线程获取流参数并通知主线程初始化解码；CLOSED 时处理错误码
     */
    @Override
    public void onRevAudioStatus(long streamHandle, long clientCid, int status, int errorCode) {

        if (streamHandle == openStreamHandle) {
            if (status == MediaStreamState.CREATED.intValue()) {
                streamDescThread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // 获取流相关参数
                        MediaDataDesc mediaDataDesc = media.getStreamDesc(openStreamHandle);
                        Message msg = mainHandler.obtainMessage();
                        msg.what = 11;
                        msg.obj = mediaDataDesc;
                        mainHandler.sendMessage(msg);
                    }
                };
                streamDescThread.start();
            } else if (status == MediaStreamState.CLOSED.intValue()) {
                if (errorCode == RvsError.CBMD_STATUS_CODE_FILEERROR.intValue()) {
                    mainHandler.sendEmptyMessage(1016);
                } else if (errorCode == RvsError.CBMD_STATUS_CODE_NORESOURCE.intValue()) {
                    mainHandler.sendEmptyMessage(1017);
                }
                mainHandler.sendEmptyMessage(1006);
                leftControl.setClickable(false);
                rightControl.setClickable(false);
                playPauseButton.setClickable(false);
                loadingProgress.setVisibility(View.GONE);
            }
        } else if (media.cloudStreamError[0] != RvsError.SUCESS.intValue()) {
            // A handle that is not ours matters only when the last open failed; an earlier stream
            // of this screen closing after another file was picked is ignored. REQUST_LATER posts
            // 1015, which mainHandler has no case for, so nothing happens. Any other error posts
            // 1006 and ends or alerts as for our own stream.
            if (media.cloudStreamError[0] == RvsError.REQUST_LATER.intValue()) {
                mainHandler.sendEmptyMessage(1015);
            } else {
                mainHandler.sendEmptyMessage(1006);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekEnabled = false;
        if (renderer != null) {
            renderer.isShowVideo = false;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (media == null) return;
        media.seekStream(openStreamHandle, seekProgress);
        if (renderer != null) {
            renderer.setCurTime(0);
            renderer.isShowVideo = true;
        }
        seekEnabled = true;
    }

    /**
     * 触摸手势：向左滑动显示菜单；点击时隐藏菜单或切换播放暂停
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchUpX = event.getX();
                touchUpY = event.getY();
                // 向左滑动：显示菜单
                if ((touchDownX - touchUpX) >= DisplayUtils.dpToPx(this, 24) && (Math.abs(touchUpY - touchDownY) < DisplayUtils.dpToPx(this, 96))) {
                    if (menuPanel.getVisibility() == View.GONE) {
                        slideMenu(DisplayUtils.dpToPx(this, 96), 0);
                    }
                    // 点击：菜单可见时隐藏菜单，否则切换播放暂停
                } else if (Math.abs(touchDownX - touchUpX) < DisplayUtils.dpToPx(this, 5) && Math.abs(touchUpY - touchDownY) < DisplayUtils.dpToPx(this, 5)) {
                    if (menuPanel.getVisibility() == View.VISIBLE) {
                        slideMenu(0, DisplayUtils.dpToPx(this, 96));
                    } else {
                        togglePlayPause();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 显示转MP4下载面板，准备下载目录并启动下载
     */
    private void showDownloadPanel() {
        // The panel is shown, the directory and target path are prepared, and the download starts,
        // in that order, because startDownloadToMp4 reads downloadFilePath.
        downloadPanel.setVisibility(View.VISIBLE);
        prepareDownloadDir();
        startDownloadToMp4();
    }

    @Override
    public void onVideoDownload(long taskId, String path, int offset, int totalBytes, int usedTime, VideoDownloadState downloadState, RvsError errorCode) {
        // Progress for any task other than the latest downloadTaskId is ignored, including a task
        // started before a retry.
        if (taskId == downloadTaskId) {
            handleDownloadProgress(offset, totalBytes, usedTime, downloadState, errorCode);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {

    }

    /**
     * 地理逆编码：将经纬度转换为可读地址
     */
    private void reverseGeocodeLocation() {
        // The query uses radius 50 and the AMAP coordinate type. The result goes to
        // onRegeocodeSearched. If the constructor throws, the exception is printed and the address
        // stays hidden.
        try {
            GeocodeSearch geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
            LatLonPoint point = new LatLonPoint(latitude, longitude);
            RegeocodeQuery query = new RegeocodeQuery(point, 50, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDelCloudFile(long reqId, CloudBaseStatus status, RvsError errorCode) {
        // The progress dialog is dismissed for every delete result. Only the request sent from
        // this screen finishes it with RESULT_OK.
        dismissProgressDialog();
        if (deleteTaskId == reqId) {
            setResult(RESULT_OK);
            finish();
        }
    }


}
