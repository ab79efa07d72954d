/*
 * Shows the devices shared with this account in a two-column pull-to-refresh grid. onCreate binds
 * the views, builds the adapter around messageHandler, then asks the streamer for an asynchronous
 * sync of the shared id list. onSyncShareCidCallBack reloads the list only when the reply carries
 * the last request id and reports success. refreshSharedDevices reads the synced array, gives each
 * entry its stream name and cloud flag, and pushes the list into the adapter. A what-299 message
 * from the adapter removes a device through accountHandler, which exists only between onStart and
 * onStop, and then reloads.
 */
package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.adapter.SharedDeviceAdapter;
import com.selvavan.escort.avs.utils.DateUtils;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.selvavan.escort.avs.widget.SpacesItemDecoration;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.ShareDevInfo;
import com.taltavik.rvs.streamer.callback.SyncSharedCidlistCallBack;
import com.taltavik.rvs.streamer.constant.RvsError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FriendLocationActivity extends BaseActivity implements SyncSharedCidlistCallBack,
        SharedDeviceAdapter.OnAddClickListener {

    private static final String TAG = "FriendLocationActivity";
    private RecyclerView recyclerView;
    private PullToRefreshRecyclerView refreshLayout;
    private TextView titleView;
    private ImageView backButton;
    private Streamer streamer;
    /**
     * This one list instance is handed to the adapter on every refresh; it is cleared and refilled
     * in place rather than replaced.
     */
    private List<ShareDevInfo> sharedDevices = new ArrayList<>();
    private SharedDeviceAdapter adapter;
    private AccountHandler accountHandler;
    /**
     * Id returned by the latest syncSharedCidlist call; a callback carrying any other id only ends
     * the pull animation.
     */
    private long syncReqId;

    /**
     * Message handler owned by this activity and handed to the shared device adapter; what 299
     * carries the device in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 299: remove the shared device and reload the list
            if (msg.what == 299) {

                ShareDevInfo sharedDevice = (ShareDevInfo) msg.obj;
                // Device ids are held as decimal strings, so a non-numeric cid throws here.
                // accountHandler is null after onStop, so a 299 arriving while stopped throws.
                accountHandler.removeCid(Long.parseLong(sharedDevice.getCid()));
                refreshSharedDevices();

            }
        }
    };
    /**
     * Once a pull-down sets this it stays true, so every later sync callback calls
     * onRefreshComplete.
     */
    private boolean refreshing;

    /**
     * The progress dialog is shown and dismissed around the getSharedCidlist call. Entries are
     * annotated before they are added, so the adapter receives stream names and cloud flags. The
     * adapter gets the same list object even when it is empty, which empties the grid.
     */
    private void refreshSharedDevices() {

        // Cleared before the fetch so an empty or null result leaves the list empty.
        sharedDevices.clear();
        showProgressDialog();
        ShareDevInfo[] deviceInfos = streamer.getSharedCidlist();
        dismissProgressDialog();
        if (deviceInfos != null && deviceInfos.length > 0) {

            fillDeviceInfo(deviceInfos);
            sharedDevices.addAll(Arrays.asList(deviceInfos));
        }
        adapter.setShareDevices(sharedDevices);

    }

    /**
     * Changes each element in place. Every cid is parsed as a decimal long and used to look up the
     * stream name. buyCloud becomes true when getChargeFlag2 returns a non-empty array: a length
     * of 2 gives true, a length of 0 gives false.
     */
    private void fillDeviceInfo(ShareDevInfo[] deviceInfos) {

        for (int i = 0; i < deviceInfos.length; i++) {
            ShareDevInfo deviceInfo = deviceInfos[i];
            deviceInfo.setStreamName(streamer.getStreamName(Long.parseLong(deviceInfo.getCid())));

            if (RvsInternal.getRvsInternalInstance().getChargeFlag2(Long.parseLong(deviceInfo.
                    getCid())).length > 0) {

                deviceInfo.setBuyCloud(true);
            } else {

                deviceInfo.setBuyCloud(false);
            }

        }

    }

    /**
     * The callback is registered before the sync starts, and the returned id is kept for matching
     * in onSyncShareCidCallBack.
     */
    private void requestSharedCidlist() {
        streamer.setSyncSharedCidCallBack(this);
        syncReqId = streamer.syncSharedCidlist();
        Log.i(TAG, "getCidListInfo->syncShareCidReq: " + syncReqId);
    }

    private void bindViews() {

        refreshLayout = findViewById(R.id.pulllist);
        recyclerView = refreshLayout.getRefreshableView();

        backButton = findViewById(R.id.previous);

        titleView = findViewById(R.id.title);
        titleView.setText(this.getString(R.string.friend_location));

    }

    /**
     * A GridLayoutManager with span 2 is held through its superclass type; vertical orientation
     * makes rows of two cells scroll up and down. The decoration spaces items by 16dp, converted
     * to pixels for the screen density.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtils.dpToPx(FriendLocationActivity.this,
                16.0F)));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SharedDeviceAdapter(FriendLocationActivity.this, messageHandler);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Also fetches the Streamer singleton, so this must run before requestSharedCidlist in
     * onCreate. The adapter must already exist from setupRecyclerView for the add-click listener.
     */
    private void setupListeners() {
        backButton.setOnClickListener(this);

        streamer = Streamer.getStreamer();


        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

                // Only pull-down starts a sync; the pull-up handler is empty, matching the
                // PULL_FROM_START mode.
                refreshing = true;
                String label = DateUtils.formatNow("MM/dd/yyyy HH:mm");
                // Update the LastUpdatedLabel
                refreshLayout.setLastUpdatedLabel(FriendLocationActivity.this.getString(R.string.update_date) + label);
                requestSharedCidlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }
        });
        adapter.setOnAddClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.previous) {

            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_location);

        bindViews();
        setupRecyclerView();
        setupListeners();

        // The first sync is requested at creation; the grid stays empty until its callback reports
        // success.
        requestSharedCidlist();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop clears the field, so a new handler is built each time the screen starts again.
        if (accountHandler == null) {
            accountHandler = new AccountHandler(messageHandler, this);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        accountHandler = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while the slot still holds this screen.
        streamer.removeSyncSharedCidCallBack(this);
    }

    @Override
    public void onSyncShareCidCallBack(long reqId, RvsError rvsError) {
        // The pull indicator ends on every reply, failed or unmatched, so the spinner stops
        // whatever the outcome.
        if (refreshing) {
            refreshLayout.onRefreshComplete();
        }

        // A reply for an older request id, or one with an error, leaves the current list
        // unchanged.
        if (syncReqId == reqId && rvsError == RvsError.SUCESS) {
            refreshSharedDevices();
        }
    }

    @Override
    public void onAddClick(int position) {

        // Only the last cell opens the add-device dialog. With 3 items, only position 2 qualifies;
        // other positions do nothing here.
        if (position == adapter.getItemCount() - 1) {

            AlertDialog.Builder builder = new AlertDialog.Builder(FriendLocationActivity.this);
            View addDeviceView = LayoutInflater.from(FriendLocationActivity.this).inflate(R.layout.dialog_add_device, null);
            ImageView dialogClose = addDeviceView.findViewById(R.id.close);
            builder.setView(addDeviceView);
            // Declared final so the close icon's listener can capture and dismiss it.
            final AlertDialog dialog = builder.create();
            dialog.show();

            dialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


        }


    }
}
