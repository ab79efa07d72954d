package com.selvavan.escort.avs.devices;

import static com.selvavan.escort.avs.devices.Devices.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.SettingActivity;
import com.selvavan.escort.avs.activity.TransferNoServiceListActivity;
import com.selvavan.escort.avs.activity.TransferServiceListActivity;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;

/** D4: the paid cloud service of one device moves to another device of the account. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    private static final String OWNER = "owner@example.com";
    private static final long PAID = 6001;
    private static final long FREE = 6002;

    @Before
    public void setUp() {
        TestSupport.reset();
        account(OWNER);
        device(PAID, OWNER, "Car camera", 1);
        device(FREE, OWNER, "Home camera");
        login(OWNER);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** From the settings hub: the paid device, its transfer button, then the free device. */
    private TransferNoServiceListActivity pickTarget() {
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        hub.findViewById(R.id.setting_transfer_item).performClick();
        TransferServiceListActivity sources = next(hub, TransferServiceListActivity.class);
        RecyclerView paid = sources.findViewById(R.id.rv_cid_info_list);
        assertEquals(1, paid.getAdapter().getItemCount());
        assertEquals("Car camera", text(row(paid, 0), R.id.dev_name));
        assertEquals(string(R.string.expriDateText, "2027-03-01"), text(row(paid, 0), R.id.dev_expir_time));

        row(paid, 0).findViewById(R.id.btn_change).performClick();
        ShadowLooper.idleMainLooper();
        TransferNoServiceListActivity targets = next(sources, TransferNoServiceListActivity.class);
        RecyclerView free = targets.findViewById(R.id.rv_cid_info_list);
        assertEquals("Home camera", text(row(free, 0), R.id.dev_name));
        row(free, 0).findViewById(R.id.item_layout).performClick();
        assertTrue(row(free, 0).findViewById(R.id.icon_select).isSelected());
        return targets;
    }

    private static void confirm(TransferNoServiceListActivity targets) {
        targets.findViewById(R.id.btn_confirm).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void movesThePackageAndReturnsToTheSettings() {
        TransferNoServiceListActivity targets = pickTarget();
        confirm(targets);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(string(R.string.transfer_service_success), toast());
        assertEquals(SettingActivity.class.getName(),
                shadowOf(targets).getNextStartedActivity().getComponent().getClassName());
        assertTrue(targets.isFinishing());
        assertEquals(Arrays.asList(1), VendorServer.devices.get(FREE).packages);
        assertTrue(VendorServer.devices.get(PAID).packages.isEmpty());
    }

    @Test
    public void refusesWhenTheSourceHasNoPackageLeft() {
        TransferNoServiceListActivity targets = pickTarget();
        // The package left the source (moved from another phone) while this one was picking.
        VendorServer.devices.get(PAID).packages.clear();
        confirm(targets);
        assertEquals(string(R.string.order_not_exit), toast());
        assertTrue(VendorServer.devices.get(FREE).packages.isEmpty());
        assertEquals(null, shadowOf(targets).getNextStartedActivity());
    }
}
