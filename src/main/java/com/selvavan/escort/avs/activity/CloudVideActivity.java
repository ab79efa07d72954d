/*
 * Lists one device's cloud-stored clips for one day in a four-column grid, grouped under
 * full-width hour headers, with paging, a calendar day picker and multi-select delete. Requests go
 * through the streamer's Media object and come back through the callbacks this class implements.
 * Each request's id is stored, and replies that carry any other id are dropped. The day is held as
 * yyyy-MM-dd and is sent to Media as yyyyMMdd. Choosing a day and opening a clip arrive as handler
 * messages 100 and 101; the handler is given to both the calendar popup and the adapter. A delete
 * goes out either file by file or for the whole day, and the reply edits the adapter's list in
 * place.
 */
package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.adapter.CloudVideoAdapter;
import com.selvavan.escort.avs.bean.CloudVideoInfoBean;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.selvavan.escort.avs.utils.CalendarPopupWindow;
import com.selvavan.escort.avs.utils.DateUtils;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.taltavik.rvs.streamer.Media;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.CalendarInfo;
import com.taltavik.rvs.streamer.bean.CloudDeleteFile;
import com.taltavik.rvs.streamer.bean.CloudFileInfo;
import com.taltavik.rvs.streamer.bean.CloudFileInfoList;
import com.taltavik.rvs.streamer.bean.CloudFileStatus;
import com.taltavik.rvs.streamer.callback.CloudCalendarCallBack;
import com.taltavik.rvs.streamer.callback.CloudFileListCallback;
import com.taltavik.rvs.streamer.callback.DeleteCloudVideoCallBack;
import com.taltavik.rvs.streamer.constant.CloudBaseStatus;
import com.taltavik.rvs.streamer.constant.RvsError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 存储视频预览界面
 * */

public class CloudVideActivity extends BaseActivity implements CloudFileListCallback, CloudCalendarCallBack, CloudVideoAdapter.SelectListener, DeleteCloudVideoCallBack {

    private RecyclerView recyclerView;
    private PullToRefreshRecyclerView refreshLayout;
    private CloudVideoAdapter adapter;
    /**
     * Holds only the most recent page of results, because requestCloudFiles clears it before every
     * request. onSelectCountChanged uses its size to judge whether that page was the last one.
     */
    private List<CloudFileInfo> fileInfos;

    private long cid;
    private ImageView backButton;
    private TextView titleText;
    private LinearLayout dateLayout;
    private TextView dateText, editText;
    private RelativeLayout bottomPanel;
    private LinearLayout deleteLayout, emptyLayout;
    private ImageView actionButton, selectAllIcon;

    private String date;
    /**
     * editMode tracks whether the grid is in selection mode. allSelected makes deleteSelected
     * remove the whole day instead of single files. showEdit comes from the intent and can hide
     * the Edit button for good.
     */
    private boolean editMode, allSelected, showEdit;

    private CalendarPopupWindow datePopup;
    private String[] monthNames;
    /**
     * Days in yyyy-MM-dd form that have recordings, with no repeats. The list is filled by
     * getCloudCalendarData and handed to the calendar popup.
     */
    private List<String> calendarDates = new ArrayList<>();
    private Media media;
    private Streamer streamer;
    /**
     * Ids of the latest calendar, list and delete requests. Each callback compares against its own
     * id so that replies to older requests are ignored.
     */
    private long calendarRequestId, listRequestId, deleteRequestId;
    /**
     * Pages are numbered from 1.
     */
    private int pageIndex = 1;
    /**
     * True when the next list reply is a reload from page 1 and false when it is a further page;
     * the value is passed to adapter.setData.
     */
    private boolean refreshing;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 100: {

                    // Message 100 carries the day picked in the calendar. Selection and paging are
                    // reset, and page 1 of that day is requested.
                    Date currentDate = (Date) msg.obj;
                    resetState();
                    // SimpleDateFormat uses the device's default locale here.
                    date = new SimpleDateFormat("yyyy-MM-dd").format(currentDate);
                    dateText.setText(date);
                    showProgressDialog();
                    requestCloudFiles(pageIndex);
                }
                break;

                case 101: {
                    // Message 101 carries the tapped clip. Its fields are passed to the player,
                    // and request code 100 lets onActivityResult reload the list when the player
                    // returns RESULT_OK.
                    CloudVideoInfoBean videoInfo = (CloudVideoInfoBean) msg.obj;
                    CloudFileInfo cloudFile = videoInfo.getCloudFileInfo();
                    Intent intent = new Intent(CloudVideActivity.this, PlayCloudVideoActivity.class);
                    intent.putExtra("CID", cid);
                    intent.putExtra("eid", cloudFile.getEid());
                    intent.putExtra("version", cloudFile.getVersion());
                    intent.putExtra("recordtype", cloudFile.getRecordType());
                    intent.putExtra("createtime", cloudFile.getCreateTime());
                    intent.putExtra("isFromMap", false);
                    intent.putExtra("duration", cloudFile.getDuration());
                    startActivityForResult(intent, 100);
                }
                break;

            }
        }
    };

    private void resetState() {
        allSelected = false;
        editMode = false;
        // Also rewinds paging to page 1. This needs the adapter, which initRecyclerView creates
        // before any handler message can arrive.
        pageIndex = 1;
        adapter.clearSelection();
        adapter.clearData();
        fileInfos.clear();
    }

    /**
     * 删除选中视频
     **/
    private void deleteSelected() {
        showProgressDialog();

        // A whole-day delete takes its record type from the first selected file and sends the day
        // as yyyyMMdd by stripping the dashes.
        if (allSelected) {
            deleteRequestId = media.delCloudFilesByDay(cid, adapter.selectedFiles.get(0).getCloudFileInfo().getRecordType(), date.replace("-", ""));
        } else {
            int size = adapter.selectedFiles.size();
            // Otherwise one CloudDeleteFile is built per selected clip from its record type,
            // create time, eid and version, keeping the selection order.
            CloudDeleteFile[] deleteFiles = new CloudDeleteFile[size];
            for (int i = 0; i < adapter.selectedFiles.size(); i++) {
                CloudFileInfo cloudFile = adapter.selectedFiles.get(i).getCloudFileInfo();
                deleteFiles[i] = new CloudDeleteFile(cloudFile.getRecordType(), cloudFile.getCreateTime(),
                        cloudFile.getEid(), cloudFile.getVersion());
            }

            // The count goes along with the array, and the returned id is kept for matching in
            // onDelCloudFile.
            deleteRequestId = media.delCloudFile(cid, deleteFiles, size);
        }
    }

    /**
     * 获取日历详细信息
     **/
    private void requestCloudCalendar() {
        // 获得设备保存了供用户回看的视频信息日历
        calendarRequestId =  media.getCloudCalendarInfo(cid);
    }

    private void requestCloudFiles(int pageIndex) {
        emptyLayout.setVisibility(View.GONE);
        fileInfos.clear();
        // The empty view is hidden so that the reply alone decides whether to show it again. 30 is
        // the page size that onSelectCountChanged relies on, and the day is sent as yyyyMMdd. For
        // example, a pull-up after page 1 asks for page 2.
        listRequestId = media.searchCloudFileListByDate(cid, 2, -1, pageIndex, 30, date.replace("-", ""), false, 1);
    }

    private void initData() {
        streamer = Streamer.getStreamer();
        media = streamer.getMedia();
        // The "date" extra arrives as yyyyMMdd and is kept as yyyy-MM-dd for display.
        date = DateUtils.convertDateFormat(getIntent().getStringExtra("date"), "yyyyMMdd", "yyyy-MM-dd");
        monthNames = getResources().getStringArray(R.array.date_array);
        cid = getIntent().getLongExtra("CID", 0);
        // Edit stays visible unless the caller passes false.
        showEdit = getIntent().getBooleanExtra("isShowEdit",true);
        fileInfos = new ArrayList<>();
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.pull_layout);
        recyclerView = refreshLayout.getRefreshableView();

        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.cloud_text));
        dateLayout = findViewById(R.id.date_layout);
        dateText = findViewById(R.id.tv_date);
        dateText.setText(date);

        editText = findViewById(R.id.tv_edit);
        if (showEdit){
            editText.setVisibility(View.VISIBLE);
        }else{
            editText.setVisibility(View.GONE);
        }
        editText.setText(getString(R.string.edit_text));
        bottomPanel = findViewById(R.id.bottom_panel);
        deleteLayout = findViewById(R.id.delete_layout);
        actionButton = findViewById(R.id.action_button);
        // Stays disabled until onSelectCountChanged reports at least one selected clip.
        actionButton.setEnabled(false);
        selectAllIcon = findViewById(R.id.icon_all_select);
        emptyLayout = findViewById(R.id.empty_layout);
    }

    private void initRecyclerView() {
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // 小时标题占满一行，视频项每行4个
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A row with an hour is a header and spans all 4 columns; a clip takes 1. This
                // reads adapter.items, which the adapter created just below fills before any
                // layout pass.
                return adapter.items.get(position).getHour() != null ? 4 : 1;
            }
        });

        adapter = new CloudVideoAdapter(this, recyclerView, manager, cid, handler);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // BOTH allows pull-down to reload page 1 plus the calendar, and pull-up to load the next
        // page. Edit mode switches this off.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void registerListeners() {
        // The file-list callback is registered only in onResume, and the delete callback is set
        // again there, so both follow the activity's visibility.
        media.setDeletCloudVideoCallBack(this);
        media.setCloudCalendarCallBack(this);

        adapter.setSelectListener(this);
        backButton.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        editText.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // refreshing is false so that the adapter treats the reply as an extra page, and
                // pageIndex moves up by one.
                refreshing = false;
                pageIndex++;
                requestCloudFiles(pageIndex);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

                String time = DateUtils.formatNow("MM/dd/yyyy HH:mm");
                refreshLayout.setLastUpdatedLabel(getString(R.string.last_update_text) + time);

                // A pull-down restarts from page 1 as a reload and also refreshes the calendar
                // days.
                refreshing = true;
                pageIndex = 1;

                requestCloudFiles(pageIndex);

                requestCloudCalendar();
            }
        });
    }

    /**
     * 确认删除对话框
     */
    private void showConfirmDialog(String content, final boolean isDelete) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cloud_confirm, null);

        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setTextColor(getResources().getColor(R.color.tour_text));
        TextView confirm = view.findViewById(R.id.confirm);
        confirm.setText(getString(R.string.delete_text));
        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        dialogTitle.setText(getString(R.string.warm_delete));
        TextView tipContent = view.findViewById(R.id.tip_content);
        tipContent.setText(content);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The window attributes are changed after show(). The width becomes the screen width less
        // 72 dp, converted by dpToPx, and the dialog is centred.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 72.0F);
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        // A transparent window background lets the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDelete) {
                    allSelected = true;
                    adapter.setSelectAll(true);
                    actionButton.setEnabled(true);
                    selectAllIcon.setSelected(false);
                }
                dialog.dismiss();
                deleteSelected();
            }
        });
    }


    @Override
    public void onSelectCountChanged(int count) {
        selectAllIcon.setSelected(false);
        allSelected = false;
        // Headers cannot be selected, so all items are selected when the count equals the item
        // count minus the headers. They are the whole day (deleted by day) only when the last
        // page loaded came back shorter than the 30 asked for.
        int headerSize = adapter.headers.size();

        if (0 == count) {
            actionButton.setEnabled(false);
        } else {
            actionButton.setEnabled(true);
            if (count == adapter.getItemCount() - headerSize) {
                selectAllIcon.setSelected(true);
                allSelected = fileInfos.size() < 30;
            }
        }

    }

    @Override
    public void getCloudCalendarData(long requestID, CalendarInfo[] calendarInfosInput, int cloudType, int lastDayInfo) {
        // Replies to older calendar requests are ignored.
        if (calendarRequestId != requestID)
            return;

        // The list is cleared before the input is checked, so an empty reply leaves no marked
        // days.
        calendarDates.clear();
        if (calendarInfosInput == null || calendarInfosInput.length <= 0)
            return;

        if (calendarInfosInput != null && calendarInfosInput.length > 0) {
            for (int i = 0; i < calendarInfosInput.length; i++) {
                if (calendarInfosInput[i].getFlag() != 0) {
                    // Only entries with a non-zero flag count. The first 8 characters of aucDate,
                    // yyyyMMdd, become yyyy-MM-dd. The contains check keeps each day once.
                    String tempDate = calendarInfosInput[i].getAucDate().substring(0, 4) + "-" +
                            calendarInfosInput[i].getAucDate().substring(4, 6) + "-" +
                            calendarInfosInput[i].getAucDate().substring(6, 8);
                    if (!calendarDates.contains(tempDate)) {
                        calendarDates.add(tempDate);
                    }

                }
            }

        }
    }

    @Override
    public void onCloudFileList(long requestID, long total, CloudFileInfoList[] cloudFileInfoListInput, CloudFileStatus cloudFileStatus, RvsError rvsError) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the player returns RESULT_OK, page 1 and the calendar are reloaded.
        if (100 == requestCode && resultCode == RESULT_OK) {
            pageIndex = 1;
            refreshing = true;
            requestCloudFiles(pageIndex);
            requestCloudCalendar();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_back: {
                // The intent only carries the current day back to the caller with RESULT_OK. The
                // activity it names is not started here.
                Intent intent = new Intent(CloudVideActivity.this, CloudVideoMapActivity.class);
                intent.putExtra("date", date);
                setResult(RESULT_OK, intent);
                finish();
            }
            break;

            case R.id.date_layout: {

                if (datePopup == null) {
                    // The popup is fetched once, but it is given the current calendarDates again
                    // on every tap.
                    datePopup = CalendarPopupWindow.getInstance();
                }
                datePopup.init(monthNames, this, dateLayout, handler, calendarDates);
                datePopup.show();
            }
            break;

            case R.id.tv_edit: {
                if (editMode) {
                    // Leaving edit mode brings back pull refresh and the date bar and hides the
                    // bottom panel. Entering it does the reverse. In both directions the selection
                    // is cleared.
                    refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                    dateLayout.setVisibility(View.VISIBLE);
                    bottomPanel.setVisibility(View.GONE);
                } else {
                    refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
                    dateLayout.setVisibility(View.GONE);
                    bottomPanel.setVisibility(View.VISIBLE);
                }
                editMode = !editMode;
                if (editMode) {
                    editText.setText(getString(R.string.cancel_text));
                } else {
                    editText.setText(getString(R.string.edit_text));
                }

                allSelected = false;
                actionButton.setEnabled(false);
                selectAllIcon.setSelected(false);
                adapter.setEditMode(editMode);
                adapter.setSelectAll(allSelected);
            }
            break;

            case R.id.delete_layout: {
                showConfirmDialog(getString(R.string.delete_warm), true);
            }
            break;

            case R.id.action_button: {
                showConfirmDialog(getString(R.string.delect_warm), false);
            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_video);
        setTransparentStatusBar(R.color.main_bg_color);
        ActivityStack.getInstance().addActivity(this);
        initData();
        initViews();
        initRecyclerView();
        registerListeners();

        showProgressDialog();
        requestCloudFiles(pageIndex);

        requestCloudCalendar();
    }

    @Override
    public void onCloudFileListByDate(long requestID, long total, CloudFileInfo[] cloudFileInfos, CloudFileStatus cloudFileStatus, RvsError rvsError) {
        // The refresh and the progress dialog are stopped before the id check, so even a stale
        // reply ends the spinner.
        refreshLayout.onRefreshComplete();
        dismissProgressDialog();

        if (listRequestId != requestID)
            return;

        // An empty page hides Edit and shows the empty view only if nothing is loaded already.
        if (cloudFileInfos == null || cloudFileInfos.length <= 0) {
            // An empty page after earlier pages keeps what is already shown.
            if (adapter.items.size() == 0) {
                editText.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        if(showEdit){
            editText.setVisibility(View.VISIBLE);
        }else{
            editText.setVisibility(View.GONE);
        }

        // fileInfos was emptied by requestCloudFiles, so it now holds just this page.
        fileInfos.addAll(Arrays.asList(cloudFileInfos));

        adapter.setData(fileInfos, refreshing);
    }

    @Override
    public void onDelCloudFile(long requestID, CloudBaseStatus cloudBaseStatus, RvsError rvsError) {
        Log.i("CloudVideActivity", "onDelCloudFile->requestID: " + requestID + "->cloudBaseStatus: " + cloudBaseStatus
                + "->rvsError: " + rvsError);

        // The dialog is dismissed before the id check, so stale replies also close it.
        dismissProgressDialog();
        if (deleteRequestId != requestID)
            return;

        if (allSelected) {
            // After a whole-day delete, the list is emptied, edit mode is left with every control
            // reset, the empty view is shown and the calendar is requested again because the day
            // may no longer have recordings.
            adapter.items.clear();
            adapter.notifyDataChanged();
            editText.setVisibility(View.GONE);
            allSelected = false;
            editMode = false;
            editText.setSelected(false);
            editText.setText(getString(R.string.edit_text));
            adapter.setEditMode(false);
            refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
            actionButton.setEnabled(false);
            selectAllIcon.setSelected(false);
            dateLayout.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            requestCloudCalendar();
        } else {

            // Compared before removal: if every item, headers included, was selected, the list
            // ends up empty and edit mode is left.
            if ((adapter.selectedFiles.size() + adapter.selectedHeaders.size()) == adapter.getItemCount()) {
                editText.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.GONE);
                editMode = false;
                editText.setText(getString(R.string.edit_text));
                refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
            }

            for (int i = 0; i < adapter.selectedFiles.size(); i++) {
                CloudVideoInfoBean videoInfoBean = adapter.selectedFiles.get(i);
                // Items are removed by object, not by position.
                adapter.items.remove(videoInfoBean);
            }

            // 移除下面已没有视频的小时标题
            for (int i = 0; i < adapter.items.size(); i++) {
                if (adapter.items.get(i).getHour() == null) continue;
                // A header in the last slot has no clips after it.
                if (i == adapter.items.size() - 1) {
                    adapter.items.remove(i);
                    break;
                }
                // A header followed by another header has no clips under it. remove(i--) makes the
                // loop look at the same index again. For example, [H1, H2, v] becomes [H2, v];
                // index 0 is checked again, and H2 is kept because v follows it.
                if (adapter.items.get(i + 1).getCloudFileInfo() == null) {
                    adapter.items.remove(i--);
                }
            }

            // Only the selected files are cleared here, and setEditMode refreshes the grid with
            // the current editMode.
            adapter.selectedFiles.clear();
            adapter.setEditMode(editMode);

            if (adapter.items.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy releases the adapter.
        adapter.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, list and delete replies are not delivered here. onResume attaches them
        // again, while the calendar callback stays registered throughout.
        media.setCloudFileListCallback(null);
        media.setDeletCloudVideoCallBack(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        media.setCloudFileListCallback(this);
        media.setDeletCloudVideoCallBack(this);
    }
}
