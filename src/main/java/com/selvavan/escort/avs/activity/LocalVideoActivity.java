/*
 * Shows one day's locally stored recordings in a four-column grid, with full-width hour rows, and
 * lets the user change the day, play a file, and select and delete files. The day string is passed
 * to Media as a time range, and the asynchronous reply in onRecordVideoFile fills videoFiles,
 * which backs the adapter. The adapter and the calendar popup both receive the handler, which
 * reacts to message 100 (a Date is picked), 111 (play an item) and 110 (a delete finished). A
 * delete runs from the confirm dialog to deleteSelectedVideos, then onDeletCallBack, then message
 * 110, then removeDeletedVideos. Each reply is matched against the id of the latest request.
 */
package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.adapter.VideoRecordAdapter;
import com.selvavan.escort.avs.bean.VideoInfoBean;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.selvavan.escort.avs.utils.CalendarPopupWindow;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.taltavik.rvs.streamer.Media;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.CalendarInfo;
import com.taltavik.rvs.streamer.bean.LocalDeleteFile;
import com.taltavik.rvs.streamer.bean.LocalRecordVideoFile;
import com.taltavik.rvs.streamer.callback.DeleteRecordVideoCallBack;
import com.taltavik.rvs.streamer.callback.LocalRecordVideoFileCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 录像列表界面
 */
public class LocalVideoActivity extends BaseActivity implements LocalRecordVideoFileCallback,VideoRecordAdapter.OnSelectCountListener,DeleteRecordVideoCallBack {
    private static final String TAG = "LocalVideoActivity";

    private TextView titleText;

    // 日期选择
    private LinearLayout dateLayout;
    private TextView dateText;
    /**
     * Created on the first tap on the date bar and reused after that.
     */
    private CalendarPopupWindow dateDialog;

    // 编辑、删除
    private TextView selectModeText;
    private RelativeLayout editBar;
    private LinearLayout selectAllLayout;
    private ImageView selectAllButton;
    private ImageView deleteButton;

    private VideoRecordAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    private Media media;
    /**
     * Backs the adapter; list replies append to it, so it must be cleared through resetSelection
     * before another day is requested.
     */
    private List<LocalRecordVideoFile> videoFiles = new ArrayList<>();
    /**
     * Days that have recordings, as yyyy-MM-dd strings, passed to the calendar popup so it can
     * mark them.
     */
    private List<String> calendarDates = new ArrayList<>();
    /**
     * True while the edit bar replaces the date bar and items can be selected.
     */
    private boolean editMode;
    /**
     * Set when the select-all path is confirmed or every video is selected by hand; it makes a
     * delete remove the whole day instead of a file list.
     */
    private boolean allSelected;

    private String[] monthNames;
    /**
     * The shown day in yyyy-MM-dd form, built into the query range and the delete-by-day call.
     */
    private String date;
    /**
     * Ids returned by Media for the last list and delete requests; callbacks with any other id are
     * ignored.
     */
    private long videoListRequestId;
    private long deleteRequestId;

    private ImageView mapButton;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100: {
                    Date date = (Date) msg.obj;
                    // Runs before the day changes because list replies append to videoFiles, which
                    // would otherwise mix the old day's files with the new ones.
                    resetSelection();
                    LocalVideoActivity.this.date = new SimpleDateFormat("yyyy-MM-dd").format(date);
                    dateText.setText(LocalVideoActivity.this.date);
                    requestVideosForDate();
                    break;
                }
                case 111:
                    // 播放录像
                    VideoInfoBean info=(VideoInfoBean) msg.obj;
                    // Items without a video file are skipped, so tapping them does nothing.
                    if(info.getVideoFile()!=null){
                        LocalRecordVideoFile file=info.getVideoFile();
                        Intent intent = new Intent(LocalVideoActivity.this, PlayVideoActivity.class);
                        intent.putExtra("name",file.getName());
                        intent.putExtra("duration", file.getDuration());
                        intent.putExtra("isFromMap", false);
                        // Request code 100 is the one onActivityResult checks to reload the list.
                        startActivityForResult(intent,100);
                    }
                    break;
                case 110:
                    // Message 110 is sent only by onDeletCallBack, after the id matches the last
                    // delete request.
                    removeDeletedVideos();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        setTransparentStatusBar(R.color.color_status_bar);

        ActivityStack.getInstance().addActivity(this);
        // initViews has to run first because initData writes into dateText; initData sets media,
        // which the list request and the listener setup both use.
        initViews();
        initData();
        initRecyclerView();
        requestVideosForDate();
        initListeners();
    }

    private void initData() {
        media = Streamer.getStreamer().getMedia();

        date = getIntent().getStringExtra("date");
        dateText.setText(date);

        // Labels handed to the calendar popup each time it is opened.
        monthNames = getResources().getStringArray(R.array.weekday_name_array);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);

        mapButton = findViewById(R.id.ImageView_map);

        titleText = findViewById(R.id.textView_title);
        titleText.setText(getString(R.string.local_video));

        dateLayout = findViewById(R.id.linearLayout_date);
        dateText = findViewById(R.id.textView_todayorall);

        selectModeText = findViewById(R.id.textView_select_mode);
        selectModeText.setText(getString(R.string.edit));
        selectModeText.setVisibility(View.VISIBLE);

        editBar = findViewById(R.id.relativeLayout_edit);
        selectAllLayout = findViewById(R.id.linearLayout_select_all);

        deleteButton = findViewById(R.id.imageView_delete);
        // Stays disabled until onCountChanged reports at least one selected item.
        deleteButton.setEnabled(false);

        selectAllButton = findViewById(R.id.imageView_select_all);

        emptyView = findViewById(R.id.linearLayout_empty);
    }

    private void initRecyclerView() {
        adapter =new VideoRecordAdapter(this, handler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items with an hour value are group headers and fill all 4 columns; video items
                // take one column, so each row holds up to four videos.
                return null == adapter.items.get(position).getHour() ? 1 : 4;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        // Registers this activity for both Media callbacks; onResume takes the delete slot back
        // again.
        media.setLocalRecordCallBack(this);
        media.setDeletRecordVideoCallBack(this);
        adapter.setOnSelectCountListener(this);

        // The activity is the click listener; onClick forwards to BaseActivity first, then handles
        // these ids.
        mapButton.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        selectModeText.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void requestVideosForDate() {
        emptyView.setVisibility(View.GONE);
        showProgressDialog();
        // Asks for the whole shown day: for a date string "yyyy-MM-dd" the range runs from
        // "yyyy-MM-dd 00:00:00" to "yyyy-MM-dd 23:59:59".
        videoListRequestId = media.getLocalVideoList(0, 1, 3000, date + " 00:00:00" , date + " 23:59:59" );
        Log.i(TAG, "onClick->localVideoListReq: " + videoListRequestId+"->date: "+date);
        // The calendar marks are fetched again with each list request, because deletes can leave a
        // day empty.
        loadCalendarDates();
    }

    @Override
    public void onRecordVideoFile(long requestId, LocalRecordVideoFile videoFiles[], int fileNum,int isEnd) {
        Log.i(TAG, "onRecordVideoFile->requestId: " + requestId + "->files: "+videoFiles+"->code: "+fileNum+"->count: "+isEnd);
        // Only the reply to the latest list request is used; replies to earlier requests are
        // dropped and leave its progress dialog up.
        if (videoListRequestId != requestId) {
            return;
        }
        dismissProgressDialog();
        if (videoFiles != null && videoFiles.length > 0) {
            selectModeText.setVisibility(View.VISIBLE);
            // Appends rather than replaces, relying on callers to clear videoFiles before a new
            // request.
            this.videoFiles.addAll(Arrays.asList(videoFiles));
            adapter.setData(this.videoFiles);
        } else {
            // An empty or null reply shows the empty view and hides the edit toggle, so edit mode
            // cannot start with nothing to select.
            emptyView.setVisibility(View.VISIBLE);
            selectModeText.setVisibility(View.GONE);
        }
    }

    private void loadCalendarDates() {
        // Cleared first so that repeated loads do not stack duplicates.
        calendarDates.clear();
        CalendarInfo[] infos = media.getCalendarInfoList();
        if (infos != null && infos.length > 0) {
            for (int i = 0; i < infos.length; i++) {
                // Only entries whose flag is nonzero are taken; the date is read from its first
                // eight characters as 4, 2 and 2 digits joined by hyphens, so a shorter value
                // would throw.
                if (infos[i].getFlag() != 0) {
                    String date = infos[i].getAucDate().substring(0, 4)
                            + "-" + infos[i].getAucDate().substring(4, 6)
                            + "-" + infos[i].getAucDate().substring(6, 8);
                    if (!calendarDates.contains(date)) {
                        calendarDates.add(date);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ImageView_map:
                Intent intent=new Intent(LocalVideoActivity.this,LocalVideoMapActivity.class);
                intent.putExtra("date", date);
                // This screen closes and hands the current date back to
                // the caller, which opens the map view.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.linearLayout_date:
                if (dateDialog == null) {
                    dateDialog = CalendarPopupWindow.getInstance();
                }
                // Re-initialised on every open so the popup gets the current calendarDates and the
                // handler for message 100.
                dateDialog.init(monthNames, this, dateLayout, handler, calendarDates);
                dateDialog.show();
                break;

            case R.id.textView_select_mode:
                // Swaps the date bar and the edit bar, then flips the mode.
                if (editMode) {
                    dateLayout.setVisibility(View.VISIBLE);
                    editBar.setVisibility(View.GONE);
                } else {
                    dateLayout.setVisibility(View.GONE);
                    editBar.setVisibility(View.VISIBLE);
                }
                editMode=!editMode;
                if (editMode) {
                    selectModeText.setText(getString(R.string.done));
                } else {
                    selectModeText.setText(getString(R.string.edit));
                }

                // Both entering and leaving edit mode start with nothing selected and the delete
                // button disabled.
                allSelected = false;
                deleteButton.setEnabled(false);
                selectAllButton.setSelected(false);
                adapter.setEditMode(editMode);
                adapter.selectAll(allSelected);
                break;
            case R.id.linearLayout_select_all:
                // The select-all control does not just select; once confirmed it selects
                // everything and deletes the whole day.
                showDeleteConfirmDialog(getString(R.string.delete_videos), true);
                break;
            case R.id.imageView_delete:
                showDeleteConfirmDialog(getString(R.string.are_your_sure_to_delete_the_videos), false);
                break;
        }
    }

    /**
     * 显示删除确认对话框
     *
     * @param message 提示内容
     * @param selectAll 是否点击了全选按钮
     */
    private void showDeleteConfirmDialog(String message,boolean selectAll) {
        // 弹出删除确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with no parent; the builder's view gives the dialog its content.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_custom, null);
        final TextView cancelButton = dialogView.findViewById(R.id.textView_cancel);
        cancelButton.setTextColor(getResources().getColor(R.color.color_lightblue));
        final TextView okButton = dialogView.findViewById(R.id.textView_ok);
        okButton.setText(getString(R.string.delete));
        final TextView title = dialogView.findViewById(R.id.textView_dialog_title);
        title.setText(getString(R.string.prompt));
        final TextView content = dialogView.findViewById(R.id.textView_content);		
        content.setText(message);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        WindowManager.LayoutParams params=alertDialog.getWindow().getAttributes();
        // Window width is screen width minus 360 dp; for example a 2000 px screen at density 2
        // gives 2000 - 720 = 1280 px.
        params.width=(DisplayUtils.getScreenWidth(LocalVideoActivity.this)-DisplayUtils.dpToPx(LocalVideoActivity.this, 360.0F));
        params.gravity = Gravity.CENTER;
        alertDialog.getWindow().setAttributes(params);
        // The window's default background is replaced with a transparent one, so only the inflated
        // layout is drawn.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // On the select-all path, allSelected is set before deleteSelectedVideos runs, so
                // that method picks the delete-by-day call.
                if (selectAll) {
                    allSelected = true;
                    adapter.selectAll(allSelected);
                    deleteButton.setEnabled(true);
                    selectAllButton.setSelected(true);
                }
                alertDialog.dismiss();
                deleteSelectedVideos();
            }
        });
    }

    /**
     * 删除选中的录像
     */
    private void deleteSelectedVideos() {
        // The progress dialog is closed in removeDeletedVideos once the matching delete callback
        // arrives.
        showProgressDialog();
        if (allSelected) {
            // Removes every recording of the shown day, not only the items loaded in the adapter.
            deleteRequestId = media.deleteLocalRecordFilesByDay( date);//删除当天的录像
        } else {
            if (adapter.selectedItems.size() > 0) {
                LocalDeleteFile files[] = new LocalDeleteFile[adapter.selectedItems.size()];
                // Each selected item becomes one LocalDeleteFile that carries the file name and
                // its length in characters.
                for (int i = 0; i < files.length; i++) {
                    String fileName = adapter.selectedItems.get(i).getVideoFile().getName();
                    LocalDeleteFile file = new LocalDeleteFile();
                    file.setFileName(fileName);
                    file.setFileNameLen(fileName.length());
                    files[i] = file;
                }
                deleteRequestId = media.delLocalFileList(files, files.length);//删除选中的录像
            }
        }
        Log.i(TAG, "deleteVideo---delLocalFileListId: "+deleteRequestId);
    }

    /**
     * onDeletCallBack回调删除文件完成
     */
    @Override
    public void onDeletCallBack(long requestId,int result) {
        Log.i(TAG, "onDeletCallBack--requestId: "+requestId);
        // Only the reply to the most recent delete request is handled.
        if (deleteRequestId != requestId) {
            return;
        }
        // Posting to the handler moves the list and view updates off the callback's thread and
        // onto the handler's looper.
        handler.sendEmptyMessage(110);
    }

    /**
     * 删除录像后从adapter中移除文件
     */
    private void removeDeletedVideos() {
        dismissProgressDialog();
        // After a whole-day delete the list is cleared, the screen goes back to the date bar with
        // the empty view, and the calendar marks are reloaded because the day no longer has
        // recordings.
        if (allSelected) {
            resetSelection();
            selectModeText.setVisibility(View.GONE);
            selectModeText.setText(getString(R.string.edit));
            dateLayout.setVisibility(View.VISIBLE);
            editBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

            loadCalendarDates();
        } else {
            // 编辑模式下有选中的条数
            int selectCount = adapter.selectedItems.size();
            int hourCount = adapter.hours.size();
            // Checks whether every video was selected: with 2 hour rows and 5 videos the adapter
            // has 7 items, so selecting 5 gives 5 + 2 = 7 and the edit bar is closed.
            if (selectCount + hourCount == adapter.getItemCount()) {
                selectModeText.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
                editBar.setVisibility(View.GONE);
            }
            // 从adapter中移除删除的条目
            for (int i = 0; i < adapter.selectedItems.size(); i++) {
                // List.remove(Object) takes out the file that equals the selected item's file.
                videoFiles.remove(adapter.selectedItems.get(i).getVideoFile());

            }
            // The selection is cleared before setData so the rebuilt list starts with nothing
            // selected.
            adapter.selectedItems.clear();
            adapter.setData(videoFiles);
            if (videoFiles.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCountChanged(int count) {
        selectAllButton.setSelected(false);
        allSelected = false;
        // groupMap's size is taken as the number of header rows, which are not selectable.
        int hours=adapter.groupMap.size();
        if (count == 0) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
            // All videos are selected when the count equals items minus headers; for example 7
            // items with 2 hours needs a count of 5, which also sets allSelected, so a delete then
            // removes the whole day.
            if (count == adapter.getItemCount()-hours) {
                selectAllButton.setSelected(true);
                allSelected = true;
            }
        }
    }

    /**
     * Clears the data and the adapter's edit state, but leaves the toggle text and the bars as
     * they are; callers that need them changed set them afterwards.
     */
    private void resetSelection() {
        allSelected=false;
        editMode=false;
        adapter.exitEditMode();
        videoFiles.clear();
        adapter.setData(videoFiles);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        // The player takes the one delete callback slot; it is taken back for this screen's deletes.
        media.setDeletRecordVideoCallBack(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the player started with request code 100 leads to a reload.
        if (100 == requestCode && Activity.RESULT_OK==resultCode) {
            Log.i(TAG, "onActivityResult: ");
            resetSelection();
            // The list was just cleared, so the same day is requested again from scratch.
            requestVideosForDate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
