package com.selvavan.escort.avs.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;


import com.mob.tools.device.DeviceInfoImpl;
import com.selvavan.escort.avs.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.NetworkInterface;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void publicCallsAnswerFromThePlatform() throws Exception {
        DeviceInfoImpl info = new DeviceInfoImpl(app);

        PackageInfo pkg = info.getPackageInfo(app.getPackageName(), 0);
        assertEquals("com.selvavan.escort.avs", pkg.packageName);
        assertEquals("com.selvavan.escort.avs", info.getApplicationInfo().packageName);
        assertEquals(app.getPackageName(), info.getApplicationInfo(app.getPackageName(), 0).packageName);
        for (NetworkInterface ni : Collections.list(info.getNetworkInterfaces())) {
            assertNotNull(info.getInetAddresses(ni));
        }
        // Device ids are not read from API 29 on.
        assertNull(info.getDeviceId());
        assertNull(info.getSubscriberId());
        assertNull(info.getDeviceIdBySlot(0));
    }

    @Test
    public void packageInfoIsCachedForThisAppOnly() throws Exception {
        DeviceInfoImpl info = new DeviceInfoImpl(app);
        assertSame(info.getPackageInfo(app.getPackageName(), 0),
                info.getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA));
        try {
            info.getPackageInfo("com.example.absent", 0);
            fail();
        } catch (PackageManager.NameNotFoundException expected) {
        }
    }

    @Test
    public void callsNamedByHiddenStringsTakeTheirFallbacks() {
        DeviceInfoImpl info = new DeviceInfoImpl(app);
        assertEquals("", info.getSystemProperty("ro.product.model"));
        assertNull(info.getSystemProperty("ro.product.model", "x"));
        assertEquals(-1, info.getPhoneType());
        assertEquals(-1, info.getDataNetworkType());
        assertNull(info.resolveIntent(new android.content.Intent("x"), 0));
        assertNull(info.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        info.requestLocationUpdates("unknown", 0, 0, null);
    }
}
