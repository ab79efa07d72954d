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
import com.selvavan.escort.avs.activity.CloudVideoMapActivity;
import com.selvavan.escort.avs.activity.FriendLocationActivity;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** D3: the devices other accounts share with me, renamed locally, opening a paid one's cloud map. */
@RunWith(RobolectricTestRunner.class)
public class FriendLocationTest {
    private static final String OWNER = "owner@example.com";
    private static final String ME = "me@example.com";

    @Test
    public void listsSharedDevicesRenamesOneAndOpensAPaidOnesMap() {
        TestSupport.reset();
        account(OWNER);
        account(ME);
        device(8001, OWNER, "Car camera", 1);
        device(8002, OWNER, "Home camera");
        share(8001, ME);
        share(8002, ME);
        VendorServer.signIn("phone");
        login(ME);

        FriendLocationActivity activity = fromMainMenu(R.id.menu_friend, FriendLocationActivity.class);
        ShadowLooper.idleMainLooper();
        PullToRefreshRecyclerView refresh = activity.findViewById(R.id.pulllist);
        RecyclerView grid = refresh.getRefreshableView();
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Car camera", text(row(grid, 0), R.id.name_text));
        assertEquals(string(R.string.share_time, OWNER, "2026-12-01"), text(row(grid, 0), R.id.time_text));

        row(grid, 1).findViewById(R.id.options_layout).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        row(grid, 0).findViewById(R.id.options_layout).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudVideoMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(8001L, map.getLongExtra("CID", 0));

        row(grid, 1).findViewById(R.id.edit_layout).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.shared_name_edit)).setText("Garden");
        rename.findViewById(R.id.ok_text).performClick();
        assertEquals("Garden", text(row(grid, 1), R.id.name_text));

        // The owner ends both shares: after a pull only the "add" cell is left.
        VendorServer.shares.clear();
        pullDown(refresh);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.item_add_layout).getVisibility());
    }
}
