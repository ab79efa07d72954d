/*
 * Lists the user's devices that have paid service packages and starts the transfer flow from one
 * of them. Devices come from Streamer's cid list and are split by RvsInternal's package ids into a
 * paid list and a free list. The paid ones fill the adapter, and the free ones are serialized to
 * JSON. The adapter receives the handler, and a message with what 99 and a long cid opens
 * TransferNoServiceListActivity with that cid and the free-device JSON. The list is read from the
 * cached cid list at start, and again when updateCidList answers or a streamer info update
 * arrives.
 */
package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.adapter.CidInfoListAdapter;
import com.selvavan.escort.avs.bean.DevInfoBean;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.google.gson.Gson;
import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.CidInfo;
import com.taltavik.rvs.streamer.callback.CidListCallBack;
import com.taltavik.rvs.streamer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.streamer.constant.RvsError;
import com.taltavik.rvs.streamer.constant.StreamerInfoType;

import java.util.ArrayList;
import java.util.List;

/**
 * 转让服务激活列表
 */
public class TransferServiceListActivity extends BaseActivity implements CidListCallBack, StreamerInfoUpdateCallback {
  private ProgressDialog progressDialog;
  private ImageView backButton;
  private TextView titleView;
  private RecyclerView recyclerView;
  private CidInfoListAdapter adapter;
  private LinearLayout emptyLayout;
  /**
   * Rebuilt from scratch on every loadCidList call; holds devices with at least one package id.
   */
  private List<DevInfoBean> chargeDevices = new ArrayList<>();
  private List<DevInfoBean> freeDevices = new ArrayList<>();
  private Streamer streamer;
  /**
   * JSON of freeDevices, refreshed in buildDeviceBeans and sent as the "data" extra.
   */
  private String deviceJson;
  /**
   * Id of the pending updateCidList request, checked in onGetCidListResult.
   */
  private long listRequestId;
  private Gson gson;

  @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 99) {
        // obj must hold a Long; otherwise the cast throws.
        long cid = (long) msg.obj;
        Intent intent = new Intent(TransferServiceListActivity.this, TransferNoServiceListActivity.class);
        // deviceJson is whatever the last loadCidList produced, so the next screen sees the free
        // devices known at the time of the message.
        intent.putExtra("data", deviceJson);
        intent.putExtra("cid", cid);
        startActivity(intent);
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_list_no_service);
    setTransparentStatusBar(R.color.home_page);

    ActivityStack.getInstance().addActivity(this);

    initStreamer();
    initViews();
    // The adapter must exist before refreshList, because loadCidList may call adapter.setData
    // straight away.
    initAdapter();
    refreshList();
    setListeners();
  }

  private void loadCidList() {
    Log.i("TransferServiceListActi", "getCidInfoList: ");
    // Both lists are cleared first so repeated calls don't duplicate entries. A null or empty cid
    // list leaves the views and the adapter data as they were.
    freeDevices.clear();
    chargeDevices.clear();

    CidInfo[] cidInfoList = streamer.getCidList();
    if ((cidInfoList != null) && (cidInfoList.length > 0)) {
      buildDeviceBeans(cidInfoList);

      // When devices exist but none of them is paid, the list is hidden and the empty layout
      // shown; a later load with paid devices shows the list again.
      if (chargeDevices.size() == 0) {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
      } else {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.setData(chargeDevices);
      }
    }
  }

  private void refreshList() {
    Log.i("TransferServiceListActi", "getList: ");
    // The cached list is shown at once and then a fresh one is requested; the progress dialog
    // stays up until onGetCidListResult.
    showProgressDialog();

    loadCidList();
    listRequestId = streamer.updateCidList();
  }

  private void buildDeviceBeans(CidInfo[] cidInfoList) {
    for (int i = 0; i < cidInfoList.length; i++) {
      CidInfo cidInfo = cidInfoList[i];
      // A non-empty package id array puts the device in the paid list. For example, an array of
      // two ids yields a two-entry ChargeInfo array, where entry j belongs to id j.
      int[] packageIdArray = RvsInternal.getRvsInternalInstance().getChargeFlag2(cidInfo.cid);

      DevInfoBean devInfoBean = new DevInfoBean();
      devInfoBean.setStreamName(streamer.getStreamName(cidInfo.cid));
      devInfoBean.setCidInfo(cidInfo);

      if (packageIdArray.length > 0) {

        ChargeInfo[] infoArray = new ChargeInfo[packageIdArray.length];
        for (int j = 0; j < packageIdArray.length; j++) {
          ChargeInfo chargeInfo = RvsInternal.getRvsInternalInstance().getChargeInfoByPackageId(cidInfo.cid, packageIdArray[j]);
          infoArray[j] = chargeInfo;
        }

        devInfoBean.setChargeInfoArray(infoArray);
        devInfoBean.setPackageIdArray(packageIdArray);

        //付费列表
        chargeDevices.add(devInfoBean);
      } else {
        // Free devices keep their empty package id array but get no charge info.
        devInfoBean.setChargeInfoArray(null);
        devInfoBean.setPackageIdArray(packageIdArray);

        //免费列表
        freeDevices.add(devInfoBean);
      }

    }

    // One Gson instance is created when first needed and reused across reloads.
    if (gson == null) {
      gson = new Gson();
    }

    deviceJson = gson.toJson(freeDevices);
  }

  private void initStreamer() {
    streamer = Streamer.getStreamer();
  }

  private void initViews() {
    backButton = findViewById(R.id.iv_back);
    titleView = findViewById(R.id.tv_title);
    titleView.setText(getResources().getString(R.string.transfer_manager_title));

    emptyLayout = findViewById(R.id.layout_empty);
    recyclerView = findViewById(R.id.rv_cid_info_list);

  }

  private void initAdapter() {
    adapter = new CidInfoListAdapter(this, handler);

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
  }

  private void setListeners() {
    backButton.setOnClickListener(this);
    streamer.setCidListCallBackListener(this);
    streamer.setStreamerUpdateCallback(this);
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    final int id = view.getId();
    if (id == R.id.iv_back) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cleared only while the slots still hold this screen (the transfer target list takes the
    // cid-list slot).
    streamer.removeCidListCallBackListener(this);
    streamer.removeStreamerUpdateCallback(this);
  }

  @Override
  public void onGetCidListResult(long requestId, RvsError rvsError) {
    Log.i("TransferServiceListActi", "onGetCidListResult: ");
    // The dialog is dismissed for any cid-list result, but the list is reloaded only for this
    // screen's own successful request.
    dismissProgressDialog();

    if (requestId == listRequestId) {
      if (rvsError == RvsError.SUCESS) {
        loadCidList();
      }
    }

  }

  @Override
  public void onStreamerInfoUpdate(long cid, StreamerInfoType streamerInfoType) {
    Log.i("TransferServiceListActi", "onStreamerInfoUpdate: ");
    // Any info update, for any cid or type, triggers a full reload from the cached cid list.
    loadCidList();
  }

  @Override
  public void dismissProgressDialog() {
    if (progressDialog != null) {
      if (!this.isFinishing() || progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }
  }

  @Override
  public void showProgressDialog() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(R.string.waiting_tip));
    progressDialog.setCancelable(false);

    progressDialog.show();
  }
}
