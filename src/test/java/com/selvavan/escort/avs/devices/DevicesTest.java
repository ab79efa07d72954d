package com.selvavan.escort.avs.devices;

import static com.selvavan.escort.avs.devices.Devices.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.BuyCloudActivity;
import com.selvavan.escort.avs.activity.DevActivity;
import com.selvavan.escort.avs.activity.DevShareListActivity;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** D1: my devices, with their cloud packages, pull to refresh, rename, remove and the share list. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    private static final String OWNER = "owner@example.com";
    private static final long CAR = 7002;

    private DevActivity activity;
    private PullToRefreshRecyclerView refresh;
    private RecyclerView grid;

    @Before
    public void setUp() {
        TestSupport.reset();
        account(OWNER);
        VendorServer.signIn("phone").name = "Pixel 1234";
        device(CAR, OWNER, "Car camera", 1, -64);
        login(OWNER);
        activity = fromMainMenu(R.id.menu_device, DevActivity.class);
        ShadowLooper.idleMainLooper();
        refresh = activity.findViewById(R.id.pull_to_refresh_list);
        grid = refresh.getRefreshableView();
    }

    @Test
    public void listsThePhoneFirstThenPaidDevicesRefreshesAndOpensTheShareList() {
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(string(R.string.DeviceNameFormat, "Pixel 1234"), text(row(grid, 0), R.id.device_name));
        assertEquals(string(R.string.MyNoChargeText), text(row(grid, 0), R.id.expire));
        assertEquals("Car camera", text(row(grid, 1), R.id.device_name));
        assertEquals(string(R.string.PackageTwoInfo, "2027-03-01"), text(row(grid, 1), R.id.expire));
        assertEquals(View.VISIBLE, row(grid, 1).findViewById(R.id.more_icon).getVisibility());

        device(7003, OWNER, "Home camera");
        pullDown(refresh);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Home camera", text(row(grid, 2), R.id.device_name));
        // With no package, its tip dialog opens the store for that device.
        row(grid, 2).findViewById(R.id.btn_play).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyCloudActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(7003, buy.getLongExtra("CID", 0));

        row(grid, 1).findViewById(R.id.btn_play).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevShareListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CAR, next.getLongExtra("CID", 0));
    }

    @Test
    public void renamesThePhoneAndRemovesAnotherDevice() {
        row(grid, 0).findViewById(R.id.btn_switch).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.edit_device_name)).setText("Dash cam");
        rename.findViewById(R.id.confirm).performClick();
        assertEquals("Dash cam", VendorServer.self.name);

        row(grid, 1).findViewById(R.id.btn_switch).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.switch_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", VendorServer.devices.get(CAR).owner);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void devicesTakenOffTheAccountElsewhereLeaveTheGridOnRefresh() {
        VendorServer.self.owner = "";
        VendorServer.devices.get(CAR).owner = "";
        pullDown(refresh);
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
