package com.selvavan.escort.avs.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.Intent;


import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.service.DeviceReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceReceiverTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void enableAndDisableBroadcastActive() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceReceiver receiver = new DeviceReceiver();
        receiver.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        receiver.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("com.taltavik.athome.avs.service.DeviceReceiver", sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra("ACTIVE", false));
        assertFalse(sent.get(1).getBooleanExtra("ACTIVE", true));
    }
}
