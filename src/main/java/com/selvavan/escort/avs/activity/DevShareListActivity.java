/*
 * Lists the accounts a device is shared with and lets the user add a share by email, remove a
 * share, or switch a share's cloud level. The device comes from the long "CID" extra. Row actions
 * arrive from ShareAdapter as handler messages carrying a row index, which is kept in
 * selectedShareIndex until the reply. Each request stores the id the streamer returns.
 * onGetshareDeviceCallBack checks a reply against the add, remove, enable and disable ids, in that
 * order, to pick the branch that runs. Replies to list requests append to shareList, so the list
 * is cleared before each reload.
 */
package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.adapter.ShareAdapter;
import com.selvavan.escort.avs.bean.DevInfoBean;
import com.selvavan.escort.avs.toast.ToastUtils;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.selvavan.escort.avs.utils.EmailValidator;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.ShareDevInfo;
import com.taltavik.rvs.streamer.callback.ShareDevInfoListCallBack;
import com.taltavik.rvs.streamer.callback.ShareDeviceCallBack;
import com.taltavik.rvs.streamer.constant.RvsError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 设备分享页面
 */
public class DevShareListActivity extends BaseActivity implements ShareDevInfoListCallBack,
        ShareDeviceCallBack {

    private RecyclerView recyclerView;
    private EditText emailInput;
    private ImageView addShareButton;
    private LinearLayout addShareLayout;
    /**
     * 0 when the starting intent carries no "CID" extra.
     */
    private long cid;
    private Streamer streamer;
    private long shareListRequestId;
    private ShareAdapter shareAdapter;
    private long addShareRequestId;
    private TextView emptyView;
    private ProgressBar progressBar;
    private long removeShareRequestId;
    private long disableCloudRequestId;
    private long enableCloudRequestId;
    /**
     * Shared by removal and the cloud toggle; starting a second action before the first reply
     * arrives overwrites it, and the first reply then acts on the newer index.
     */
    private int selectedShareIndex;
    private List<ShareDevInfo> shareList = new ArrayList<>();
    private ImageView backButton;
    private TextView titleView;
    public long removeCidRequestId = 0;

    /**
     * Receives messages posted by ShareAdapter: 999 and 998 carry an Integer row index, and 199
     * carries a DevInfoBean.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 999:
                    selectedShareIndex = (int) msg.obj;
                    String[] shareDevIds = new String[1];
                    shareDevIds[0] = shareList.get(selectedShareIndex).getSharedId();
                    progressBar.setVisibility(View.VISIBLE);
                    removeShareRequestId = streamer.removeShareDevice(shareDevIds, 1);
                    Log.i("DevShareListActivity", "handleMessage->removeShareDeviceId: " + removeShareRequestId);
                    break;
                case 998:
                    selectedShareIndex = (int) msg.obj;
                    String sharedId = shareList.get(selectedShareIndex).getSharedId();
                    // A level of 2 sends 0 and a level of 0 sends 2; any other level sends nothing
                    // and leaves both request ids unchanged.
                    if (shareList.get(selectedShareIndex).getCloudLevel() == 2) {
                        disableCloudRequestId = streamer.setCloudLevel(sharedId, 0);
                    } else if (shareList.get(selectedShareIndex).getCloudLevel() == 0) {
                        enableCloudRequestId = streamer.setCloudLevel(sharedId, 2);
                    }
                    break;
                case 199:
                    DevInfoBean devInfoBean = (DevInfoBean) msg.obj;
                    removeCidRequestId = streamer.removeCid(devInfoBean.getCidInfo().cid);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The reply arrives in onGetShareDevInfoCallBack, which appends to shareList and hides the bar
     * again.
     */
    private void getShareList() {
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        shareListRequestId = streamer.getShareDevInfoList(cid);
    }

    private void readIntentArgs() {
        // Missing extra yields cid 0, which is then used for every share request.
        cid = getIntent().getLongExtra("CID", 0);
        streamer = Streamer.getStreamer();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rlv_share);
        emailInput = findViewById(R.id.et_email);
        addShareLayout = findViewById(R.id.ll_add_share);
        emptyView = findViewById(R.id.tv_empty);
        progressBar = findViewById(R.id.pro_share);
        addShareButton = findViewById(R.id.iv_add);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.share_with);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the handler so its rows can post the 999, 998 and 199 messages.
        shareAdapter = new ShareAdapter(this, handler);
        recyclerView.setAdapter(shareAdapter);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        streamer.setShareDevInfoCallBackListener(this);
        streamer.setShareDeviceCallBackListener(this);
        addShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String email = emailInput.getText().toString().trim();
                    // An empty address or one that fails EmailValidator shows the same error
                    // toast, and nothing is sent.
                    if (TextUtils.isEmpty(email) || !EmailValidator.isEmail(email)) {
                        ToastUtils.show(DevShareListActivity.this, getString(R.string.email_error), Toast.LENGTH_LONG);
                        return;
                    }
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(DevShareListActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    progressBar.setVisibility(View.VISIBLE);
                    // Only the share-add id is stored, so only this call's reply is matched in
                    // onGetshareDeviceCallBack.
                    addShareRequestId = streamer.shareDeviceByEmail(cid, email);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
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
        // Set before super.onCreate so the keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_share_list);
        Logger.getLogger("MyDevFragment");
        setTransparentStatusBar(R.color.btn_b2d19e);
        ActivityStack.getInstance().addActivity(this);
        // Runs first because the views, listeners and share request all use cid and the streamer.
        readIntentArgs();
        initViews();
        initListeners();
        getShareList();
        initRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are cleared only while their slots still hold this screen, so the screen
        // below (MainActivity takes the share-list slot again in onResume) keeps its own.
        streamer.removeShareDevInfoCallBackListener(this);
        streamer.removeShareDeviceCallBackListener(this);
    }

    @Override
    public void onGetShareDevInfoCallBack(long requestId, ShareDevInfo[] shareDevInfos, int i, RvsError rvsError) {
        progressBar.setVisibility(View.GONE);
        // The email field is cleared on every list reply, including the reload that follows a
        // successful add.
        emailInput.setText("");
        // Needs both a matching id and success; an empty reply leaves the empty view and the list
        // as they were.
        if (shareListRequestId == requestId && rvsError == RvsError.SUCESS) {
            if (shareDevInfos != null && shareDevInfos.length > 0) {
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }
                shareList.addAll(Arrays.asList(shareDevInfos));
                shareAdapter.setData(shareList);
            }
        }
    }

    @Override
    public void onGetshareDeviceCallBack(long requestId, RvsError rvsError) {
        progressBar.setVisibility(View.GONE);
        // A successful add clears the list and reloads it. Already-shared and share-limit errors
        // show toasts, and any other error only hides the progress bar.
        if (addShareRequestId == requestId) {
            if (rvsError == RvsError.SUCESS) {
                ToastUtils.show(this, R.string.add_share_success, Toast.LENGTH_LONG);
                shareList.clear();
                getShareList();
            } else if (rvsError == RvsError.EN_KERNEL_CID_HAVE_SHARED) {
                ToastUtils.show(this, getString(R.string.already_been_shared), Toast.LENGTH_LONG);
            } else if (rvsError == RvsError.EN_KERNEL_CID_SHARENUM_LIMIT) {
                ToastUtils.show(this, R.string.add_share_error, Toast.LENGTH_LONG);
            }
        } else if (removeShareRequestId == requestId && rvsError == RvsError.SUCESS) {
            // The stored index is removed only once the service has removed the share; controls
            // are re-enabled only while at least one share remains.
            shareList.remove(selectedShareIndex);
            if (shareList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                addShareLayout.setEnabled(true);
                addShareButton.setEnabled(true);
            }
            shareAdapter.setData(shareList);
        } else if (enableCloudRequestId == requestId) {
            // The local cloud level is changed only on success, to the same value that was sent in
            // the 998 handler.
            if (rvsError == RvsError.SUCESS) {
                shareList.get(selectedShareIndex).setCloudLevel(2);
                shareAdapter.setData(shareList);
                ToastUtils.show(this, getString(R.string.enable_cloud_success), Toast.LENGTH_LONG);
            }
        } else if (disableCloudRequestId == requestId) {
            if (rvsError == RvsError.SUCESS) {
                shareList.get(selectedShareIndex).setCloudLevel(0);
                shareAdapter.setData(shareList);
                ToastUtils.show(this, getString(R.string.disable_cloud_success), Toast.LENGTH_LONG);
            }
        }
    }
}
