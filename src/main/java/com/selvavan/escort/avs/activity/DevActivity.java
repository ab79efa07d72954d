/*
 * Shows the account's devices (cids) in a two-column pull-to-refresh grid and opens the share
 * screen for a tapped device. Loading has two stages: refreshCidList draws what the streamer
 * already holds, then updateCidList asks for a fresh list. The reply arrives in
 * onGetCidListResult, which redraws only when its id matches the latest request. Each grid row is
 * a DevInfoBean holding a cid, its stream name, its charge package ids and their ChargeInfo
 * objects. onStreamerInfoUpdate rebuilds one such row, and only between onStart and onStop.
 * Asynchronous replies are tied to their requests through the request-id fields.
 */
package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.adapter.DeviceAdapter2;
import com.selvavan.escort.avs.adapter.ShareAdapter;
import com.selvavan.escort.avs.bean.DevInfoBean;
import com.selvavan.escort.avs.toast.ToastUtils;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.selvavan.escort.avs.utils.DateUtils;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.selvavan.escort.avs.widget.SpacesItemDecoration;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.CidInfo;
import com.taltavik.rvs.streamer.bean.ShareDevInfo;
import com.taltavik.rvs.streamer.callback.CidListCallBack;
import com.taltavik.rvs.streamer.callback.DevRemoveCallBack;
import com.taltavik.rvs.streamer.callback.ShareDevInfoListCallBack;
import com.taltavik.rvs.streamer.callback.ShareDeviceCallBack;
import com.taltavik.rvs.streamer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.streamer.constant.RvsError;
import com.taltavik.rvs.streamer.constant.StreamerInfoType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 设备管理界面
 */
public class DevActivity extends BaseActivity implements CidListCallBack, DevRemoveCallBack,
        DeviceAdapter2.OnCloudClickListener, ShareDevInfoListCallBack, ShareDeviceCallBack, StreamerInfoUpdateCallback {

    /**
     * Created in onCreate under the name "MyDevFragment", so this screen's log lines appear under
     * that logger name.
     */
    private Logger logger;
    private PullToRefreshRecyclerView refreshView;
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private Streamer streamer;
    /**
     * Id of the newest cid list update; onGetCidListResult ignores replies with any other id, so
     * an older pending update can never overwrite a newer one.
     */
    private long cidListRequestId;
    /**
     * Own CID string read from the streamer in initViews and handed to DeviceAdapter2.
     */
    private String cid;
    private CloudUpdateReceiver receiver;
    /**
     * Set on the first pull-down and never cleared, so after one pull every later cid list reply
     * also calls onRefreshComplete.
     */
    private boolean refreshing;
    /**
     * Stays 0 until a 199 message starts a removal; onDevRemoveCallBack compares replies against
     * it.
     */
    public long removeCidRequestId = 0;
    private long shareListRequestId;
    /**
     * Set by onCidClick and read by requestShareDevInfoList as the device whose shares are listed.
     */
    private long selectedCid;
    private ProgressBar progressBar;
    private ImageView addShareButton;
    private long shareRequestId;
    private TextView emptyView;
    private LinearLayout addShareLayout;
    private long removeShareRequestId;
    /**
     * Index into shareList of the share whose removal is pending; onGetshareDeviceCallBack removes
     * that index, so shareList must not be reordered between request and reply.
     */
    private int selectedShareIndex;
    private DeviceAdapter2 deviceAdapter;
    private ShareAdapter shareAdapter;
    /**
     * Rebuilt from scratch on each refresh, and this same list object is handed to the adapter.
     */
    private List<DevInfoBean> devList = new ArrayList<>();
    private List<ShareDevInfo> shareList = new ArrayList<>();
    /**
     * Last snapshot returned by streamer.getCidList(); may be null when the streamer has no list.
     */
    private CidInfo[] cidInfos;

    /**
     * Receives messages posted by DeviceAdapter2, which is given this handler in initRecyclerView:
     * what 999 carries an Integer index into shareList, and what 199 carries the DevInfoBean of
     * the device to remove.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 999:
                    // msg.obj is cast and unboxed, so it must be a non-null Integer that is a
                    // valid index into shareList.
                    selectedShareIndex = (int) msg.obj;
                    String[] shareDevIds = new String[1];
                    shareDevIds[0] = shareList.get(selectedShareIndex).getSharedId();
                    progressBar.setVisibility(View.VISIBLE);
                    // Only the returned id is kept, so onGetshareDeviceCallBack can tell this
                    // reply apart from a share-add reply.
                    removeShareRequestId = streamer.removeShareDevice(shareDevIds, 1);
                    Log.i("DevActivity", "handleMessage->removeShareDeviceId: " + removeShareRequestId);
                    break;
                case 199:
                    DevInfoBean devInfoBean = (DevInfoBean) msg.obj;
                    // The result arrives in onDevRemoveCallBack, which reloads the grid only when
                    // its id equals this one.
                    removeCidRequestId = streamer.removeCid(devInfoBean.getCidInfo().cid);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing and then setting the callback on every start pairs with onStop, which clears
        // it, so info updates reach this screen only while it is started.
        streamer.setStreamerUpdateCallback(null);
        streamer.setStreamerUpdateCallback(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        streamer.setStreamerUpdateCallback(null);
    }

    /*** 刷新设备列表 */
    private void refreshCidList() {
        // devList is emptied first; if the snapshot is null or empty, the adapter is handed the
        // empty list and shows no rows.
        devList.clear();
        cidInfos = streamer.getCidList();
        // Dismissed whether or not any devices came back, so the dialog from getData covers only
        // this synchronous read and not the pending update.
        dismissProgressDialog();
        if (cidInfos != null && cidInfos.length > 0) {
            logger.info("getCidList->cidList: " + Arrays.toString(cidInfos));
            buildDevInfos(cidInfos);
        }
        deviceAdapter.setData(devList);
    }

    /**
     * For example, on create the cached list is drawn at once and then drawn again when
     * onGetCidListResult reports the fresh list.
     */
    private void getData() {
        logger.info("DevActivity: getData");
        showProgressDialog();
        refreshCidList();
        updateCidList();
    }

    /**
     * Appends one bean per CidInfo, in array order, without clearing devList, so callers must
     * clear it first, as refreshCidList does. A cid with two package ids gets a two-element
     * ChargeInfo array, where index j holds the info for chargeIdArr[j]. A cid with no package ids
     * gets a null ChargeInfo array and an empty package id array.
     */
    private void buildDevInfos(CidInfo[] cidInfos) {
        for (int i = 0; i < cidInfos.length; i++) {
            CidInfo cidInfo = cidInfos[i];
            int[] chargeIdArr = RvsInternal.getRvsInternalInstance().getChargeFlag2(cidInfo.cid);
            DevInfoBean devInfoBean = new DevInfoBean();
            if (chargeIdArr.length > 0) {
                ChargeInfo[] chargeInfoArr = new ChargeInfo[chargeIdArr.length];
                for (int j = 0; j < chargeIdArr.length; j++) {
                    ChargeInfo chargeInfo = RvsInternal.getRvsInternalInstance().getChargeInfoByPackageId(cidInfo.cid, chargeIdArr[j]);
                    chargeInfoArr[j] = chargeInfo;
                }
                devInfoBean.setChargeInfoArray(chargeInfoArr);
            } else {
                devInfoBean.setChargeInfoArray(null);
            }
            devInfoBean.setStreamName(streamer.getStreamName(cidInfo.cid));
            devInfoBean.setCidInfo(cidInfo);
            devInfoBean.setPackageIdArray(chargeIdArr);
            devList.add(devInfoBean);
        }
    }

    /**
     * desc:更新cid列表
     */
    private void updateCidList() {
        // Overwriting the stored id means the reply to any earlier update still pending will now
        // be ignored.
        cidListRequestId = streamer.updateCidList();
        Log.i("DevActivity", "getData->updateCidListId: " + cidListRequestId);
    }

    /**
     * The reply goes to onGetShareDevInfoCallBack, which appends to shareList, so callers clear
     * shareList before asking again.
     */
    private void requestShareDevInfoList() {
        progressBar.setVisibility(View.VISIBLE);
        shareListRequestId = streamer.getShareDevInfoList(selectedCid);
    }

    private void initStreamer() {
        streamer = Streamer.getStreamer();
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.device_management));
        refreshView = findViewById(R.id.pull_to_refresh_list);
        recyclerView = refreshView.getRefreshableView();
        // Reads from the streamer, so initStreamer must run before this method, as onCreate orders
        // it.
        cid = streamer.getCID();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts still trigger updates
     * while the screen is stopped.
     */
    private void registerCloudReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_cloud_service");
        receiver = new CloudUpdateReceiver();
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void initRecyclerView() {
        // Two columns; setOrientation is available because GridLayoutManager extends
        // LinearLayoutManager.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A 16 dp gap converted to pixels for the current screen density.
        SpacesItemDecoration decoration = new SpacesItemDecoration(DisplayUtils.dpToPx(this, 16.0F));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the handler so its rows can post the 999 and 199 messages.
        deviceAdapter = new DeviceAdapter2(this, cid, handler);
        recyclerView.setAdapter(deviceAdapter);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        deviceAdapter.setOnCloudClickListener(this);
        streamer.setCidListCallBackListener(this);
        streamer.setDevRemoveListener(this);
        // Only pull-down is enabled, which is why onPullUpToRefresh is left empty.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Lets onGetCidListResult know it must end the pull animation.
                refreshing = true;
                String now = DateUtils.formatNow("MM/dd/yyyy HH:mm");
                DevActivity.this.refreshView.setLastUpdatedLabel(getString(R.string.last_refresh) + now);
                updateCidList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });
    }

    @Override
    public void onCidClick(long cid) {
        // selectedCid is stored, but the share list itself is loaded by DevShareListActivity,
        // which reads the long "CID" extra with a default of 0.
        selectedCid = cid;
        shareList.clear();
        Intent intent = new Intent(this, DevShareListActivity.class);
        intent.putExtra("CID", selectedCid);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the streamer must exist before initViews reads the CID, and the adapter
        // must exist before getData calls setData on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dev);
        logger = Logger.getLogger("MyDevFragment");
        setTransparentStatusBar(R.color.btn_b2d19e);
        ActivityStack.getInstance().addActivity(this);
        initStreamer();
        initViews();
        initRecyclerView();
        getData();
        registerCloudReceiver();
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Cleared only while the slots still hold this screen.
        streamer.removeCidListCallBackListener(this);
        streamer.removeDevRemoveListener(this);
    }

    @Override
    public void onDevRemoveCallBack(long requestId, RvsError error) {
        Log.i("DevActivity", "onDevRemoveCallBack->requestId: " + requestId + "->removeCidId: " + removeCidRequestId);
        // Only a successful reply to the latest removal reloads the grid; failed removals change
        // nothing on screen.
        if (requestId == removeCidRequestId && error == RvsError.SUCESS) {
            getData();
        }
    }

    @Override
    public void onGetCidListResult(long requestId, RvsError rvsError) {
        // The dialog and the pull animation end on every reply, even a failed or stale one, so the
        // spinner never hangs; only a matching successful reply redraws.
        dismissProgressDialog();
        if (refreshing) {
            refreshView.onRefreshComplete();
        }
        if (cidListRequestId == requestId && rvsError == RvsError.SUCESS) {
            refreshCidList();
        }
    }

    @Override
    public void onGetShareDevInfoCallBack(long requestId, ShareDevInfo[] shareDevInfos, int i, RvsError rvsError) {
        progressBar.setVisibility(View.GONE);
        // rvsError is not checked here; any non-empty reply with the matching id is used. Entries
        // are appended, so for example three existing shares plus a reply of two gives five, which
        // disables both add controls.
        if (shareListRequestId == requestId && shareDevInfos != null && shareDevInfos.length > 0) {
            emptyView.setVisibility(View.GONE);
            shareList.addAll(Arrays.asList(shareDevInfos));
            if (shareList.size() >= 5) {
                addShareLayout.setEnabled(false);
                addShareButton.setEnabled(false);
            } else {
                addShareLayout.setEnabled(true);
                addShareButton.setEnabled(true);
            }
            shareAdapter.setData(shareList);
        }
    }

    @Override
    public void onGetshareDeviceCallBack(long requestId, RvsError rvsError) {
        progressBar.setVisibility(View.GONE);
        // Replies are matched against the share-add id first and then the removal id; any other id
        // only hides the progress bar.
        if (shareRequestId == requestId) {
            if (rvsError == RvsError.SUCESS) {
                shareList.clear();
                requestShareDevInfoList();
            } else if (rvsError == RvsError.EN_KERNEL_CID_HAVE_SHARED) {
                ToastUtils.show(this, getString(R.string.already_been_shared), Toast.LENGTH_LONG);
            }
        } else if (removeShareRequestId == requestId) {
            // The stored index is removed whatever the error code, so the list shrinks even if the
            // removal failed.
            shareList.remove(selectedShareIndex);
            if (shareList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                addShareLayout.setEnabled(true);
                addShareButton.setEnabled(true);
                emptyView.setVisibility(View.GONE);
            }
            shareAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStreamerInfoUpdate(long cid, StreamerInfoType streamerInfoType) {
        Log.i("DevActivity", "onStreamerInfoUpdate: ");
        DevInfoBean devInfoBean = new DevInfoBean();
        for (int i = 0; i < devList.size(); i++) {
            if (devList.get(i).getCidInfo().cid == cid) {
                devInfoBean = devList.get(i);
                break;
            }
        }
        //更新套餐状态
        int[] chargeIdArr = RvsInternal.getRvsInternalInstance().getChargeFlag2(cid);
        if (chargeIdArr.length > 0) {
            ChargeInfo[] chargeInfoArr = new ChargeInfo[chargeIdArr.length];
            for (int i = 0; i < chargeIdArr.length; i++) {
                ChargeInfo chargeInfo = RvsInternal.getRvsInternalInstance().getChargeInfoByPackageId(cid, chargeIdArr[i]);
                chargeInfoArr[i] = chargeInfo;
            }
            devInfoBean.setChargeInfoArray(chargeInfoArr);
        } else {
            devInfoBean.setChargeInfoArray(null);
        }
        devInfoBean.setStreamName(streamer.getStreamName(cid));
        devInfoBean.setPackageIdArray(chargeIdArr);
        // The same list object is passed back so that the adapter redraws the changed row.
        deviceAdapter.setData(devList);
    }

    /**
     * Reacts only to the "update_cloud_service" action, which starts a cid list update; the grid
     * then redraws through onGetCidListResult.
     */
    public class CloudUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "update_cloud_service":
                    logger.info("Constant.UPDATE_CLOUD");
                    updateCidList();
                    break;
                default:
                    break;
            }
        }
    }
}
