/*
 * Lets the user pick a device with no paid service to receive a service moved from another device,
 * then performs the transfer. The candidate devices arrive as JSON in the "data" extra and the
 * source cid in the "cid" extra. onItemClick marks one row, the confirm button opens a dialog, and
 * that dialog's confirm action calls Streamer.transferService. The result comes back through
 * onGetRequestResult; on success it marks the target as cloud-enabled and asks for a fresh cid
 * list. onGetCidListResult then waits one second and returns to SettingActivity, and stored
 * request ids make each callback react only to this screen's own requests.
 */
package com.selvavan.escort.avs.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.adapter.BaseAdapter;
import com.selvavan.escort.avs.adapter.DevInfoListAdapter;
import com.selvavan.escort.avs.bean.DevInfoBean;
import com.selvavan.escort.avs.toast.ToastUtils;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.callback.AccountCallBack;
import com.taltavik.rvs.streamer.callback.CidListCallBack;
import com.taltavik.rvs.streamer.constant.AccountLoginState;
import com.taltavik.rvs.streamer.constant.RvsError;

import java.util.List;

/**
 * 选择接收转让服务的设备
 */
public class TransferNoServiceListActivity extends BaseActivity implements BaseAdapter.DeviceSelectListener<DevInfoBean>, AccountCallBack, CidListCallBack {

  private ImageView backButton;
  private TextView titleView;
  private TextView tipText;
  private RecyclerView recyclerView;
  private LinearLayout emptyLayout;
  private Button confirmButton;
  /**
   * Latest progress dialog; each showProgressDialog call replaces it, so dismissProgressDialog
   * only reaches the most recent one.
   */
  private ProgressDialog progressDialog;

  /**
   * Source device cid from the "cid" extra, 0 when the extra is missing.
   */
  private long cid;
  private DevInfoListAdapter adapter;
  private List<DevInfoBean> devices;
  /**
   * Row chosen in onItemClick; it stays null until a row is tapped, and until then confirm does
   * nothing.
   */
  private DevInfoBean selectedDevice;
  private Streamer streamer;
  private Handler handler = new Handler();
  /**
   * Id returned by transferService, matched in onGetRequestResult so other request results are
   * ignored.
   */
  private long transferRequestId;
  /**
   * Id returned by updateCidList after a successful transfer, matched in onGetCidListResult.
   */
  private long cidListRequestId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_list_no_service);
    setTransparentStatusBar(R.color.home_page);

    ActivityStack.getInstance().addActivity(this);

    // Order matters: devices must be parsed before setupList reads its size, and setupList must
    // run before setupListeners, which checks whether an adapter was created.
    loadIntentData();
    initViews();
    setupList();
    setupListeners();
  }

  private void loadIntentData() {
    streamer = Streamer.getStreamer();
    cid = getIntent().getLongExtra("cid", 0);
    String deviceJson = getIntent().getStringExtra("data");

    Gson gson = new Gson();
    // The TypeToken keeps the generic type, so Gson builds a List of DevInfoBean rather than
    // untyped maps.
    devices = gson.fromJson(deviceJson, new TypeToken<List<DevInfoBean>>() {
    }.getType());

  }

  private void initViews() {
    backButton = findViewById(R.id.iv_back);
    titleView = findViewById(R.id.tv_title);
    titleView.setText(getResources().getString(R.string.transfer_manager_title));

    tipText = findViewById(R.id.tv_tip);
    tipText.setText(getString(R.string.swipe_or_password_tip));

    emptyLayout = findViewById(R.id.layout_empty);
    confirmButton = findViewById(R.id.btn_confirm);
    confirmButton.setVisibility(View.VISIBLE);

    recyclerView = findViewById(R.id.rv_cid_info_list);

  }

  private void setupList() {
    // With no devices the list is hidden and the empty layout shown, and no adapter is created, so
    // adapter stays null.
    if (devices.size() == 0) {
      recyclerView.setVisibility(View.GONE);
      emptyLayout.setVisibility(View.VISIBLE);
    } else {
      adapter = new DevInfoListAdapter(this);

      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setAdapter(adapter);

      adapter.setData(devices);
    }
  }

  private void setupListeners() {
    backButton.setOnClickListener(this);
    // 列表为空时不创建适配器
    if (adapter != null) {
      adapter.setDeviceSelectListener(this);
    }
    confirmButton.setOnClickListener(this);

    streamer.setAccountCallBackListener(null);
    streamer.setAccountCallBackListener(this);
    streamer.setCidListCallBackListener(this);
  }

  /**
   * Only reachable when an adapter exists, because the listener is set only then, so adapter is
   * not null here. Every row's flag is cleared except the tapped position; tapping position 2 of 4
   * leaves only item 2 selected before the whole list redraws.
   */
  @Override public void onItemClick(DevInfoBean data, int position) {
    selectedDevice = data;
    if (devices != null && devices.size() > 0) {
      for (int i = 0; i < devices.size(); i++) {
        DevInfoBean devInfoBean = devices.get(i);
        if (i == position) {
          devInfoBean.setSelect(true);
        } else {
          devInfoBean.setSelect(false);
        }
      }
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    final int id = view.getId();
    if (id == R.id.iv_back) {
      finish();
    } else if (id == R.id.btn_confirm) {
      // Confirm is ignored until a device has been chosen.
      if (selectedDevice != null) {
        showTransferConfirmDialog();
      }
    }
  }

  private void showTransferConfirmDialog() {

    AlertDialog.Builder builder = new AlertDialog.Builder(TransferNoServiceListActivity.this);
    View confirmView = LayoutInflater.from(this).inflate(R.layout.dialog_with_cancel_button, null);
    final TextView cancelTv = confirmView.findViewById(R.id.tv_cancel);
    final TextView confirmTv = confirmView.findViewById(R.id.tv_confirm);
    confirmTv.setText(getString(R.string.confirm));

    TextView titleTv = confirmView.findViewById(R.id.tv_tips_title);
    titleTv.setText(getString(R.string.transfer_service_confirm_title));
    TextView tipTv = confirmView.findViewById(R.id.tv_tip_content);
    tipTv.setText(getString(R.string.transfer_service_confirm_content));
    builder.setView(confirmView);
    final AlertDialog dialog = builder.create();

    dialog.show();
    //设置宽度，高度自适应
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    params.width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 360);
    params.gravity = Gravity.CENTER;
    dialog.getWindow().setAttributes(params);
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    cancelTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    confirmTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The dialog is closed before the transfer starts, so only the progress dialog stays on
        // screen.
        dialog.dismiss();
        transferService();
      }
    });

  }

  private void transferService() {
    // The progress dialog cannot be cancelled and stays up through both the transfer and the list
    // refresh that follows it.
    showProgressDialog();

    // Moves the service from the source cid to the selected device's cid; the result arrives later
    // in onGetRequestResult.
    transferRequestId = streamer.transferService(cid, selectedDevice.getCidInfo().cid);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cleared only while the slots still hold this screen.
    streamer.removeAccountCallBackListener(this);
    streamer.removeCidListCallBackListener(this);
  }

  @Override
  public void onLoginResult(AccountLoginState accountLoginState, RvsError rvsError) {

  }

  @Override
  public void onGetCidListResult(long requestId, final RvsError rvsError) {
    // Only the refresh started after a successful transfer is handled here; other cid-list results
    // are ignored.
    if (requestId == cidListRequestId) {

      // The handler was created on the main thread, so the delayed UI work runs there. Navigation
      // happens whatever the refresh result, because the transfer itself already succeeded; only
      // the success toast depends on it.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (rvsError == RvsError.SUCESS) {
            ToastUtils.show(TransferNoServiceListActivity.this, R.string.transfer_service_success, Toast.LENGTH_SHORT);
          }
          dismissProgressDialog();

          Intent intent = new Intent(TransferNoServiceListActivity.this, SettingActivity.class);
          // CLEAR_TOP brings an existing SettingActivity forward and removes the activities
          // stacked above it in the task.
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
        }
      }, 1000);
    }
  }

  @Override
  public void onGetRequestResult(long requestId, RvsError rvsError) {
    if (requestId == transferRequestId) {
      // On success the progress dialog stays up; onGetCidListResult dismisses it once the refresh
      // answers.
      if (rvsError == RvsError.SUCESS) {
        //设置已开启服务
        streamer.setCloudBegin(selectedDevice.getCidInfo().cid);

        //更新列表
        cidListRequestId = streamer.updateCidList();

      } else {
        dismissProgressDialog();
        // This error code gets its own message, order_not_exit; every other failure shows the
        // generic transfer failure text.
        if (rvsError == RvsError.EN_KERNEL_INF_TRANSFER_BACK_ERR) {
          ToastUtils.show(this, R.string.order_not_exit, Toast.LENGTH_SHORT);
        } else {
          ToastUtils.show(this, R.string.transfer_service_failed, Toast.LENGTH_SHORT);

        }
      }
    }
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
