package com.selvavan.escort.avs.devices;

import static com.selvavan.escort.avs.devices.Devices.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.DevActivity;
import com.selvavan.escort.avs.activity.DevShareListActivity;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.constant.DeviceBindStatus;
import com.taltavik.stub.ShadowNativeAccount;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** D2: the owner shares a device with another account, lists, limits and ends its shares. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final long CID = 5001;
    private static final String OWNER = "owner@example.com";
    private static final String FRIEND = "friend@example.com";

    @Before
    public void setUp() {
        TestSupport.reset();
        account(OWNER);
        account(FRIEND);
        VendorServer.signIn("phone");
        device(CID, OWNER, "Car camera", 1);
        login(OWNER);
    }

    /** The share list of the device, opened from its card on the device list. */
    private DevShareListActivity open() {
        DevActivity devices = Robolectric.buildActivity(DevActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = ((PullToRefreshRecyclerView) devices.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
        row(grid, 1).findViewById(R.id.btn_play).performClick();
        Intent intent = shadowOf(devices).getNextStartedActivity();
        DevShareListActivity activity = Robolectric.buildActivity(DevShareListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void shareWith(DevShareListActivity activity, String email) {
        EditText input = activity.findViewById(R.id.et_email);
        input.requestFocus();
        shadowOf(activity).setCurrentFocus(input);
        input.setText(email);
        activity.findViewById(R.id.iv_add).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sharesSwitchesCloudAccessAndRemoves() {
        DevShareListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rlv_share);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());

        shareWith(activity, FRIEND);
        assertEquals(string(R.string.add_share_success), toast());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(FRIEND, text(row(list, 0), R.id.share_email));

        row(list, 0).findViewById(R.id.share_cloud).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.disable_cloud_success), toast());
        assertEquals(string(R.string.share_cloud_off), text(row(list, 0), R.id.share_cloud));
        assertEquals(0, VendorServer.shares.get(0).cloudLevel);

        row(list, 0).findViewById(R.id.share_remove).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(VendorServer.shares.isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void refusesABadEmailARepeatedShareAndOneOverTheLimit() {
        DevShareListActivity activity = open();
        shareWith(activity, "friend.example.com");
        assertEquals(string(R.string.email_error), toast());
        assertTrue(VendorServer.shares.isEmpty());

        shareWith(activity, FRIEND);
        shareWith(activity, FRIEND);
        assertEquals(string(R.string.already_been_shared), toast());
        assertEquals(1, VendorServer.shares.size());

        for (int i = 1; i < VendorServer.SHARE_LIMIT; i++) {
            account("friend" + i + "@example.com");
            share(CID, "friend" + i + "@example.com");
        }
        account("late@example.com");
        shareWith(activity, "late@example.com");
        assertEquals(string(R.string.add_share_error), toast());
        assertEquals(VendorServer.SHARE_LIMIT, VendorServer.shares.size());
    }

    @Test
    public void sharingKeepsTheDeviceBoundToItsOwner() {
        shareWith(open(), FRIEND);
        assertEquals(DeviceBindStatus.BIND_BY_SELF.intValue(), Streamer.getStreamer().getBindFlag(CID));
    }

    @Test
    public void aRemovalTheServiceRefusesKeepsTheShareListed() {
        DevShareListActivity activity = open();
        shareWith(activity, FRIEND);
        ShadowNativeAccount.loginFromAnotherPhone(OWNER);
        RecyclerView list = activity.findViewById(R.id.rlv_share);
        row(list, 0).findViewById(R.id.share_remove).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, VendorServer.shares.size());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
